package com.torritro.folderfan.presenter.shoppinglist.options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.db.ShoppingProduct
import com.torritro.folderfan.repository.ShoppingListRepository
import com.torritro.folderfan.shoppinglists.confirm
import javax.inject.Inject

/**
 * A shopping list's options: remove its ticked products, or delete the list after confirming
 * (then the result is RESULT_OK, so the list's screen closes too).
 */
class ShoppingListOptionsActivity : BaseActivity() {

    @Inject
    lateinit var repository: ShoppingListRepository

    @Inject
    lateinit var schedulers: SchedulerProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_list_options)
        val list = repository.getShoppingList(intent.getLongExtra(LIST_ID, 0L)).firstElement()
        findViewById<View>(R.id.options_remove_purchased).setOnClickListener {
            disposables.add(list.flattenAsFlowable { it.products.filter(ShoppingProduct::isPurchased) }
                    .concatMap { repository.deleteShoppingProduct(it) }
                    .ignoreElements()
                    .observeOn(schedulers.mainThreadScheduler())
                    .subscribe { finish() })
        }
        findViewById<View>(R.id.options_delete_list).setOnClickListener {
            disposables.add(confirm(R.string.shopping_list_delete_confirm)
                    .flatMap { list }
                    .flatMapPublisher { repository.deleteShoppingList(it.deletable) }
                    .observeOn(schedulers.mainThreadScheduler())
                    .subscribe {
                        setResult(RESULT_OK)
                        finish()
                    })
        }
    }

    companion object {
        private const val LIST_ID = "listId"

        @JvmStatic
        fun createIntent(context: Context, listId: Long): Intent =
                Intent(context, ShoppingListOptionsActivity::class.java).putExtra(LIST_ID, listId)
    }
}
