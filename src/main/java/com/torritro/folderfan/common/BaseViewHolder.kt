package com.torritro.folderfan.common

import android.view.View
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import io.reactivex.disposables.CompositeDisposable

/**
 * A view holder whose bind subscribes to its views: the subscriptions of the last bind are kept
 * here and disposed when the next bind hands over new ones.
 */
abstract class BaseViewHolder<T : BaseAdapterItem>(view: View) : ViewHolderManager.BaseViewHolder<T>(view) {

    private var disposables: CompositeDisposable? = null

    fun setDisposables(disposables: CompositeDisposable) {
        this.disposables?.dispose()
        this.disposables = disposables
    }
}
