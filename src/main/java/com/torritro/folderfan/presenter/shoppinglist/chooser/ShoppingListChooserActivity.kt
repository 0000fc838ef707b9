package com.torritro.folderfan.presenter.shoppinglist.chooser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.db.ShoppingList
import com.torritro.folderfan.db.ShoppingProduct
import com.torritro.folderfan.db.ShoppingProductQuantity
import com.torritro.folderfan.repository.ShoppingListRepository
import com.torritro.folderfan.shoppinglists.ShoppingListsScreen
import java.io.File
import javax.inject.Inject

/**
 * Picks the shopping list that something is added to (a name, with an image for a brochure
 * cut-out): the lists in [ShoppingListsScreen.SelectMode.CHOOSER] mode, where a new list can be
 * made too. The pick adds one piece of it to that list and closes the screen.
 */
class ShoppingListChooserActivity : BaseActivity() {

    @Inject
    lateinit var repository: ShoppingListRepository

    @Inject
    lateinit var schedulers: SchedulerProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, ShoppingListsScreen.newInstance(ShoppingListsScreen.SelectMode.CHOOSER))
                    .commit()
        }
    }

    fun addTo(list: ShoppingList) {
        val product = ShoppingProduct(0L, intent.getStringExtra(NAME)!!, list.id, false, ShoppingProductQuantity.Event.INITIAL,
                1.0, intent.getStringExtra(IMAGE)?.let(::File), null, null, null, null, null, null, null)
        disposables.add(repository.insertShoppingProduct(product).observeOn(schedulers.mainThreadScheduler()).subscribe {
            Toast.makeText(this, getString(R.string.shopping_list_added, list.name), Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    companion object {
        private const val NAME = "name"
        private const val IMAGE = "image"

        @JvmStatic
        fun createIntent(context: Context, name: String, image: File?): Intent =
                Intent(context, ShoppingListChooserActivity::class.java).putExtra(NAME, name).putExtra(IMAGE, image?.path)
    }
}
