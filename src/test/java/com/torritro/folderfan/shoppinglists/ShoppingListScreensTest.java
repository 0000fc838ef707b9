package com.torritro.folderfan.shoppinglists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingListSummary;
import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;
import com.torritro.folderfan.features.shoppinglist.ShoppingListFragment;
import com.torritro.folderfan.injection.AppInjector;
import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity;
import com.torritro.folderfan.presenter.shoppinglist.details.ShoppingListDetailsActivity;
import com.torritro.folderfan.presenter.shoppinglist.edit.EditProductActivity;
import com.torritro.folderfan.presenter.shoppinglist.options.ShoppingListOptionsActivity;
import com.torritro.folderfan.repository.ShoppingListRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shopping-list screens as the program opens them, over the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListScreensTest {
    private ShoppingListRepository repository;

    @Before
    public void freshComponent() {
        AppInjector.setInstance(null);
    }

    /** Runs the main looper until condition holds (background work lands there). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static <T extends Fragment> T show(T fragment) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at position, laid out. */
    public static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static List<String> rows(View screen, int textId, int secondId) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(screen, i);
            rows.add(((TextView) row.findViewById(textId)).getText() + (secondId == 0 ? "" : " " + ((TextView) row.findViewById(secondId)).getText()));
        }
        return rows;
    }

    public static void pressOk() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void answerName(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shopping_list_name)).setText(name);
        pressOk();
    }

    private List<ShoppingListSummary> lists() {
        return repository.getAllShoppingLists().blockingFirst();
    }

    private ShoppingListsScreen listsWithWeek() throws InterruptedException {
        ShoppingListsScreen screen = show(ShoppingListsScreen.newInstance(ShoppingListsScreen.SelectMode.DETAILS));
        repository = screen.repository;
        repository.insertShoppingList(new ShoppingList(0L, "Week", null)).blockingFirst();
        long id = lists().get(0).getShoppingList().getId();
        repository.insertShoppingProducts(new ShoppingProduct(0L, "Milk", id, false, ShoppingProductQuantity.Event.INITIAL, 2.0,
                null, null, null, null, null, null, null, null)).blockingFirst();
        waitUntil(() -> rows(screen.requireView(), R.id.shopping_list_name, R.id.shopping_list_count).equals(List.of("Week 1")));
        return screen;
    }

    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsWithCountsAreCreatedByNameRenamedAndDeletedAfterConfirming() throws Exception {
        ShoppingListsScreen screen = listsWithWeek();
        View view = screen.requireView();

        view.findViewById(R.id.shopping_list_add).performClick();
        answerName("  ");
        Thread.sleep(200);
        assertEquals(1, lists().size());
        view.findViewById(R.id.shopping_list_add).performClick();
        answerName("Party");
        waitUntil(() -> rows(view, R.id.shopping_list_name, R.id.shopping_list_count).equals(List.of("Week 1", "Party 0")));

        row(view, 1).findViewById(R.id.shopping_list_rename).performClick();
        answerName("Picnic");
        waitUntil(() -> rows(view, R.id.shopping_list_name, 0).equals(List.of("Week", "Picnic")));

        row(view, 0).findViewById(R.id.shopping_list_delete).performClick();
        Thread.sleep(200);
        assertEquals(2, lists().size());
        pressOk();
        waitUntil(() -> rows(view, R.id.shopping_list_name, 0).equals(List.of("Picnic")));
    }

    @Test
    public void anOpenedListsProductsAreTickedUntickedAndDeleted() throws Exception {
        ShoppingListsScreen screen = listsWithWeek();
        row(screen.requireView(), 0).performClick();
        Intent open = next(screen.requireActivity());
        assertEquals(ShoppingListDetailsActivity.class.getName(), open.getComponent().getClassName());
        ShoppingListDetailsActivity details = start(ShoppingListDetailsActivity.class, open);
        View view = ((ShoppingListFragment) details.getSupportFragmentManager().findFragmentById(android.R.id.content)).requireView();
        waitUntil(() -> rows(view, R.id.shopping_product_name, 0).equals(List.of("Milk (2 pieces)")));
        assertEquals("Week", details.getTitle().toString());

        row(view, 0).findViewById(R.id.shopping_product_check).performClick();
        waitUntil(() -> lists().get(0).getProducts().get(0).isPurchased());
        waitUntil(() -> row(view, 0).<android.widget.CheckBox>findViewById(R.id.shopping_product_check).isChecked());
        row(view, 0).findViewById(R.id.shopping_product_check).performClick();
        waitUntil(() -> !lists().get(0).getProducts().get(0).isPurchased());

        row(view, 0).findViewById(R.id.shopping_product_delete).performClick();
        waitUntil(() -> lists().get(0).getProducts().isEmpty());
        waitUntil(() -> rows(view, R.id.shopping_product_name, 0).isEmpty());
    }

    @Test
    public void aProductIsAddedWithSteppedAndDecimalQuantitiesThenEditedAndDeletedAfterConfirming() throws Exception {
        ShoppingListsScreen screen = listsWithWeek();
        long listId = lists().get(0).getShoppingList().getId();
        ShoppingListDetailsActivity details = start(ShoppingListDetailsActivity.class, ShoppingListDetailsActivity.createIntent(screen.requireContext(), listId));
        details.findViewById(R.id.shopping_product_add).performClick();
        EditProductActivity add = start(EditProductActivity.class, next(details));
        EditText name = add.findViewById(R.id.product_name);
        EditText quantity = add.findViewById(R.id.product_quantity);
        View save = add.findViewById(R.id.product_save);
        waitUntil(() -> quantity.getText().toString().equals("1"));
        assertEquals(View.GONE, add.findViewById(R.id.product_delete).getVisibility());
        add.findViewById(R.id.product_increment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.product_increment).performClick();
        waitUntil(() -> quantity.getText().toString().equals("3"));
        add.findViewById(R.id.product_decrement).performClick();
        waitUntil(() -> quantity.getText().toString().equals("2"));
        name.setText("  ");
        name.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(save.isEnabled());

        name.setText("Apples");
        ((Spinner) add.findViewById(R.id.product_quantity_type)).setSelection(1);
        waitUntil(() -> (quantity.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        quantity.setText("1.5");
        waitUntil(save::isEnabled);
        save.performClick();
        waitUntil(add::isFinishing);
        ShoppingProduct apples = lists().get(0).getProducts().get(1);
        assertEquals("Apples", apples.getName());
        assertEquals(1.5, apples.getQuantity(), 0.0);
        assertEquals(ShoppingProductQuantity.Event.KILOGRAM, apples.getQuantityType());

        View list = ((ShoppingListFragment) details.getSupportFragmentManager().findFragmentById(android.R.id.content)).requireView();
        waitUntil(() -> rows(list, R.id.shopping_product_name, 0).equals(List.of("Milk (2 pieces)", "Apples (1.5 kg)")));
        row(list, 1).performClick();
        EditProductActivity edit = start(EditProductActivity.class, next(details));
        EditText editName = edit.findViewById(R.id.product_name);
        waitUntil(() -> editName.getText().toString().equals("Apples"));
        assertEquals("1.5", ((EditText) edit.findViewById(R.id.product_quantity)).getText().toString());
        assertFalse(edit.findViewById(R.id.product_save).isEnabled());
        editName.setText("Pears");
        waitUntil(edit.findViewById(R.id.product_save)::isEnabled);
        edit.findViewById(R.id.product_save).performClick();
        waitUntil(() -> lists().get(0).getProducts().get(1).getName().equals("Pears"));
        assertEquals(2, lists().get(0).getProducts().size());

        row(list, 1).performClick();
        EditProductActivity delete = start(EditProductActivity.class, next(details));
        waitUntil(() -> delete.findViewById(R.id.product_delete).getVisibility() == View.VISIBLE);
        delete.findViewById(R.id.product_delete).performClick();
        Thread.sleep(100);
        assertEquals(2, lists().get(0).getProducts().size());
        pressOk();
        waitUntil(delete::isFinishing);
        assertEquals(1, lists().get(0).getProducts().size());
    }

    @Test
    public void optionsRemoveTickedProductsAndDeleteTheListAfterConfirming() throws Exception {
        listsWithWeek();
        ShoppingList week = lists().get(0).getShoppingList();
        ShoppingProduct milk = lists().get(0).getProducts().get(0);
        repository.insertShoppingProduct(new ShoppingProduct(0L, "Tea", week.getId(), true, null, 1.0, null, null, null, null, null, null, null, null)).blockingFirst();
        ShoppingListDetailsActivity details = start(ShoppingListDetailsActivity.class, ShoppingListDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), week.getId()));
        details.findViewById(R.id.shopping_list_options).performClick();
        Intent optionsIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        ShoppingListOptionsActivity options = start(ShoppingListOptionsActivity.class, optionsIntent);
        options.findViewById(R.id.options_remove_purchased).performClick();
        waitUntil(options::isFinishing);
        assertEquals(List.of(milk), lists().get(0).getProducts());

        ShoppingListOptionsActivity again = start(ShoppingListOptionsActivity.class, optionsIntent);
        again.findViewById(R.id.options_delete_list).performClick();
        Thread.sleep(100);
        assertEquals(1, lists().size());
        pressOk();
        waitUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(lists().isEmpty());
    }

    @Test
    public void theChooserAddsTheThingToThePickedList() throws Exception {
        listsWithWeek();
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.png");
        ShoppingListChooserActivity chooser = start(ShoppingListChooserActivity.class,
                ShoppingListChooserActivity.createIntent(RuntimeEnvironment.getApplication(), "Weekly offers", image));
        View view = chooser.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView();
        waitUntil(() -> rows(view, R.id.shopping_list_name, 0).equals(List.of("Week")));
        assertEquals(View.GONE, row(view, 0).findViewById(R.id.shopping_list_rename).getVisibility());

        row(view, 0).performClick();
        waitUntil(chooser::isFinishing);
        ShoppingProduct added = lists().get(0).getProducts().get(1);
        assertEquals("Weekly offers", added.getName());
        assertEquals(image, added.getImageFile());
        assertEquals(1.0, added.getQuantity(), 0.0);
    }
}
