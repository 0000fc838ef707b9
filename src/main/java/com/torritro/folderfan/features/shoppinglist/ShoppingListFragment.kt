package com.torritro.folderfan.features.shoppinglist

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.adapter.AdapterItem
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.base.BaseFragment
import com.torritro.folderfan.common.rx.Clamper
import com.torritro.folderfan.db.ShoppingProduct
import com.torritro.folderfan.db.ShoppingProductQuantity
import com.torritro.folderfan.presenter.shoppinglist.edit.EditProductActivity
import com.torritro.folderfan.presenter.shoppinglist.edit.SceneMode
import com.torritro.folderfan.presenter.shoppinglist.options.ShoppingListOptionsActivity
import com.torritro.folderfan.repository.ShoppingListRepository
import io.reactivex.processors.PublishProcessor
import javax.inject.Inject

/**
 * The products of one shopping list: tick or untick one, delete one, open one to edit it, add one;
 * the list's options close this screen when they delete the list.
 */
class ShoppingListFragment : BaseFragment(R.layout.fragment_shopping_list) {

    @Inject
    lateinit var repository: ShoppingListRepository

    @Inject
    lateinit var schedulers: SchedulerProvider

    private val listId by lazy { requireArguments().getLong(LIST_ID) }

    private val options = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val clicks = PublishProcessor.create<Pair<View, ShoppingProduct>>()
        val adapter = HolderAdapter(listOf(ProductManager()))
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.shopping_product_add).setOnClickListener {
            startActivity(EditProductActivity.createIntent(requireContext(), SceneMode.Add(listId)))
        }
        view.findViewById<View>(R.id.shopping_list_options).setOnClickListener {
            options.launch(ShoppingListOptionsActivity.createIntent(requireContext(), listId))
        }
        disposables.addAll(
                repository.getShoppingList(listId).observeOn(schedulers.mainThreadScheduler()).subscribe { list ->
                    activity?.title = list.shoppingList.name
                    adapter.setItems(list.products.map { ProductItem(it, clicks) })
                },
                clicks.concatMap { (view, product) ->
                    when (view.id) {
                        // Mask 16375 keeps every field but purchased, which follows the box as the user left it.
                        R.id.shopping_product_check -> repository.updateShoppingProduct(ShoppingProduct.`copy$default`(product, 0L,
                                null, 0L, (view as CheckBox).isChecked, null, 0.0, null, null, null, null, null, null, null, null, 16375, null))
                        R.id.shopping_product_delete -> repository.deleteShoppingProduct(product)
                        else -> {
                            startActivity(EditProductActivity.createIntent(requireContext(), SceneMode.Edit(product.id)))
                            io.reactivex.Flowable.empty()
                        }
                    }
                }.subscribe())
    }

    /** A product row; a click on it, its check box or its delete button is sent to [clicks] with the view. */
    private data class ProductItem(val product: ShoppingProduct, val clicks: PublishProcessor<Pair<View, ShoppingProduct>>) :
            AdapterItem<Long>(product.id)

    private class ProductManager : ViewHolderManager {
        override fun matches(item: BaseAdapterItem) = item is ProductItem

        override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
                object : ViewHolderManager.BaseViewHolder<ProductItem>(inflater.inflate(R.layout.item_shopping_product, parent, false)) {
                    override fun bind(item: ProductItem) {
                        val product = item.product
                        val type = product.quantityType ?: ShoppingProductQuantity.Event.INITIAL
                        val unit = itemView.resources.getStringArray(R.array.shopping_quantity_types)[(type as Enum<*>).ordinal]
                        itemView.findViewById<TextView>(R.id.shopping_product_name).text =
                                "${product.name} (${Clamper.clamp(product.quantity, type.isDecimal)} $unit)"
                        itemView.findViewById<CheckBox>(R.id.shopping_product_check).isChecked = product.isPurchased
                        val click = View.OnClickListener { item.clicks.onNext(it to product) }
                        listOf(itemView, itemView.findViewById(R.id.shopping_product_check), itemView.findViewById(R.id.shopping_product_delete))
                                .forEach { it.setOnClickListener(click) }
                    }
                }
    }

    companion object {
        private const val LIST_ID = "listId"

        @JvmStatic
        fun newInstance(listId: Long) = ShoppingListFragment().apply { arguments = bundleOf(LIST_ID to listId) }
    }
}
