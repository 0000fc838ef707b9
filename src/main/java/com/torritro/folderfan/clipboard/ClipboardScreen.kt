package com.torritro.folderfan.clipboard

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ShareCompat
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.base.BaseListFragment
import com.torritro.folderfan.common.rx.ViewExtensionsKt
import com.torritro.folderfan.db.ClipboardDao
import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity
import com.torritro.folderfan.shoppinglists.confirm
import io.reactivex.Completable
import io.reactivex.processors.PublishProcessor
import java.io.File
import javax.inject.Inject

/**
 * The cut-outs saved from brochures, newest first: share one (through the media store and the
 * share chooser), add one to a shopping list ([ShoppingListChooserActivity]), delete one after
 * confirming.
 */
class ClipboardScreen : BaseListFragment() {

    @Inject
    lateinit var clipboardDao: ClipboardDao

    @Inject
    lateinit var schedulers: SchedulerProvider

    override fun createItemManagers() = listOf(ClipboardAdapterDelegate())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.refresh_layout).isEnabled = false
        val clicks = PublishProcessor.create<Pair<Int, ClipboardItem>>()
        disposables.addAll(
                clipboardDao.all.subscribeOn(schedulers.ioScheduler())
                        .map { elements -> elements.map { ClipboardItem(it.id, it.clipPath, it.brochureName, it.shopName, clicks) } }
                        .observeOn(schedulers.mainThreadScheduler())
                        .subscribe {
                            view.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                            itemAdapter.setItems(it)
                        },
                clicks.filter { it.first == R.id.clipboard_delete }
                        .concatMapMaybe { (_, item) -> requireContext().confirm(R.string.clipboard_delete_confirm).map { item } }
                        .concatMapCompletable { item ->
                            Completable.fromAction { clipboardDao.delete(item.id) }.subscribeOn(schedulers.ioScheduler())
                        }
                        .subscribe(),
                clicks.filter { it.first != R.id.clipboard_delete }.subscribe { (viewId, item) ->
                    if (viewId == R.id.clipboard_share) share(item)
                    else startActivity(ShoppingListChooserActivity.createIntent(requireContext(), item.brochureName, File(item.clipPath)))
                })
    }

    private fun share(item: ClipboardItem) {
        val uri = BitmapFactory.decodeFile(item.clipPath)
                ?.let { MediaStore.Images.Media.insertImage(requireContext().contentResolver, it, "brochure", null) }
        if (uri == null) {
            ViewExtensionsKt.showSnackBar(this, requireView(), R.string.clipboard_share_error)
            return
        }
        ShareCompat.IntentBuilder(requireContext())
                .setType("image/*")
                .setStream(Uri.parse(uri))
                .setChooserTitle(R.string.clipboard_share)
                .startChooser()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ClipboardScreen()
    }
}
