package com.torritro.folderfan.presenter.shoppinglist.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.features.shoppinglist.ShoppingListFragment

/** One shopping list opened from the lists: its products ([ShoppingListFragment]). */
class ShoppingListDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, ShoppingListFragment.newInstance(intent.getLongExtra(LIST_ID, 0L)))
                    .commit()
        }
    }

    companion object {
        private const val LIST_ID = "listId"

        @JvmStatic
        fun createIntent(context: Context, listId: Long): Intent =
                Intent(context, ShoppingListDetailsActivity::class.java).putExtra(LIST_ID, listId)
    }
}
