package com.torritro.folderfan.shoppinglists

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.base.BaseFragment
import com.torritro.folderfan.common.rxlog.ConfirmDialog
import com.torritro.folderfan.db.ShoppingList
import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity
import com.torritro.folderfan.presenter.shoppinglist.details.ShoppingListDetailsActivity
import com.torritro.folderfan.repository.ShoppingListRepository
import io.reactivex.Maybe
import javax.inject.Inject
import org.reactivestreams.Subscriber

/**
 * The shopping lists with their product counts. A new list is named in a dialog; a row's list is
 * renamed, or deleted after confirming. A tap opens the list ([SelectMode.DETAILS]) or picks it for
 * the [ShoppingListChooserActivity] that shows this screen ([SelectMode.CHOOSER]).
 */
class ShoppingListsScreen : BaseFragment(R.layout.fragment_shopping_lists) {

    /** CHOOSER: a tap picks the list for the caller. DETAILS: a tap opens the list. */
    enum class SelectMode {
        CHOOSER,
        DETAILS
    }

    @Inject
    lateinit var repository: ShoppingListRepository

    @Inject
    lateinit var schedulers: SchedulerProvider

    private val presenter by lazy {
        ShoppingListsPresenter(repository, schedulers, requireArguments().getSerializable(MODE) as SelectMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = HolderAdapter(listOf(ListItemManager(presenter.deleteListSink)))
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.shopping_list_add).setOnClickListener { presenter.requestAddList() }
        disposables.addAll(
                presenter.subscribeAll(),
                presenter.shoppingListItemsFlowable.subscribe(adapter),
                presenter.addNewListFlowable.subscribe { add -> askName("") { add(it) } },
                presenter.changeNameFlowable.subscribe { (rename, list) ->
                    askName(list.name) { rename(ShoppingList(list.id, it, list.sortSetting)) }
                },
                presenter.deleteListFlowable
                        .concatMapMaybe { delete -> requireContext().confirm(R.string.shopping_list_delete_confirm).map { delete } }
                        .subscribe { it() },
                presenter.detailsSelectionFlowable.subscribe {
                    startActivity(ShoppingListDetailsActivity.createIntent(requireContext(), it.id))
                },
                presenter.chooserSelectionFlowable.subscribe { (activity as ShoppingListChooserActivity).addTo(it) })
    }

    private fun askName(name: String, done: (String) -> Unit) {
        val input = EditText(requireContext()).apply {
            id = R.id.shopping_list_name
            setText(name)
        }
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.shopping_list_name)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> done(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /** A row: the list's name and product count; rename (details mode only) and delete buttons. */
    private class ListItemManager(private val deletes: Subscriber<Int>) : ViewHolderManager {
        override fun matches(item: BaseAdapterItem) = item is ListItemModel

        override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
                object : ViewHolderManager.BaseViewHolder<ListItemModel>(inflater.inflate(R.layout.item_shopping_list, parent, false)) {
                    override fun bind(item: ListItemModel) {
                        itemView.findViewById<TextView>(R.id.shopping_list_name).text = item.name
                        itemView.findViewById<TextView>(R.id.shopping_list_count).text = item.count.toString()
                        itemView.setOnClickListener { item.select() }
                        itemView.findViewById<View>(R.id.shopping_list_rename).apply {
                            visibility = if (item.isDetailsMode) View.VISIBLE else View.GONE
                            setOnClickListener { item.changeName() }
                        }
                        itemView.findViewById<View>(R.id.shopping_list_delete).setOnClickListener { deletes.onNext(bindingAdapterPosition) }
                    }
                }
    }

    companion object {
        private const val MODE = "mode"

        @JvmStatic
        fun newInstance(mode: SelectMode) = ShoppingListsScreen().apply { arguments = bundleOf(MODE to mode) }
    }
}

/** Asks [messageRes] with OK and Cancel; emits only when OK is pressed. */
fun Context.confirm(@StringRes messageRes: Int): Maybe<Boolean> = ConfirmDialog.INSTANCE
        .confirm(AlertDialog.Builder(this), messageRes, android.R.string.ok, android.R.string.cancel)
        .filter { it }
