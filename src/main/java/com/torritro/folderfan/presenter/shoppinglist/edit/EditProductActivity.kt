package com.torritro.folderfan.presenter.shoppinglist.edit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.core.widget.doAfterTextChanged
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.db.ShoppingProductQuantity
import com.torritro.folderfan.repository.ShoppingListRepository
import com.torritro.folderfan.shoppinglists.confirm
import javax.inject.Inject

/**
 * Adds a product to a list or edits a stored one ([SceneMode]) through [ShoppingListEditPresenter]:
 * name, quantity (typed, or stepped with + and -), quantity type; save once something changed;
 * delete (stored products only) after confirming. Saving or deleting closes the screen.
 */
class EditProductActivity : BaseActivity() {

    @Inject
    lateinit var repository: ShoppingListRepository

    @Inject
    lateinit var schedulers: SchedulerProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_product)
        val id = intent.getLongExtra(ID, 0L)
        val presenter = ShoppingListEditPresenter(if (intent.getBooleanExtra(EDIT, false)) SceneMode.Edit(id) else SceneMode.Add(id),
                repository, schedulers)
        val name = findViewById<EditText>(R.id.product_name)
        val quantity = findViewById<EditText>(R.id.product_quantity)
        val type = findViewById<Spinner>(R.id.product_quantity_type)
        val save = findViewById<View>(R.id.product_save)
        val delete = findViewById<View>(R.id.product_delete)
        name.doAfterTextChanged { presenter.updateName(it.toString()) }
        quantity.doAfterTextChanged { presenter.updateQuantity(it.toString()) }
        type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) =
                    presenter.updateQuantityType(ShoppingProductQuantity.Event.values()[position])

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        findViewById<View>(R.id.product_increment).setOnClickListener { presenter.increment() }
        findViewById<View>(R.id.product_decrement).setOnClickListener { presenter.decrement() }
        save.setOnClickListener { presenter.save() }
        delete.setOnClickListener { presenter.requestDelete() }
        disposables.addAll(
                presenter.productName.subscribe { if (name.text.toString() != it) name.setText(it) },
                presenter.quantityText.subscribe { if (quantity.text.toString() != it) quantity.setText(it) },
                presenter.quantityTypes.subscribe { if (type.selectedItemPosition != (it as Enum<*>).ordinal) type.setSelection(it.ordinal) },
                presenter.isDecimalFlow().subscribe {
                    val inputType = if (it) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
                    if (quantity.inputType != inputType) quantity.inputType = inputType
                },
                presenter.isEditModeFlow().subscribe { delete.visibility = if (it) View.VISIBLE else View.GONE },
                presenter.canSave.subscribe { save.isEnabled = it },
                presenter.imageFile.observeOn(schedulers.mainThreadScheduler()).subscribe {
                    if (it.isDefined()) findViewById<ImageView>(R.id.product_image).setImageURI(Uri.fromFile(it.get()))
                },
                presenter.deleteAction.concatMapMaybe { action -> confirm(R.string.shopping_product_delete_confirm).map { action } }
                        .subscribe { it() },
                presenter.confirmedDelete.subscribe { finish() },
                presenter.saveAction.subscribe { finish() })
    }

    companion object {
        private const val ID = "id"
        private const val EDIT = "edit"

        @JvmStatic
        fun createIntent(context: Context, mode: SceneMode): Intent =
                Intent(context, EditProductActivity::class.java).putExtra(ID, mode.id).putExtra(EDIT, mode is SceneMode.Edit)
    }
}
