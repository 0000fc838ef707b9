package com.torritro.folderfan.shoppinglists;

import static com.torritro.folderfan.StubServerTest.SCHEDULERS;
import static com.torritro.folderfan.StubServerTest.inMemoryDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingListSummary;
import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.repository.ShoppingListRepository;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.TestSubscriber;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListsPresenterTest {
    private final TorriTroDatabase db = inMemoryDatabase();
    private final ShoppingListRepository repository = new ShoppingListRepository(db.getUserDao(), SCHEDULERS);

    @After
    public void close() {
        db.close();
    }

    /** Waits until the latest value of the subscriber has the given size. */
    static <T extends List<?>> T awaitSize(TestSubscriber<T> subscriber, int size) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<T> values = subscriber.values();
            if (!values.isEmpty() && values.get(values.size() - 1).size() == size) {
                return values.get(values.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no value of size " + size + " in " + subscriber.values());
    }

    private long addList(String name, String... products) {
        db.getUserDao().insertShoppingList(new ShoppingList(0L, name, null));
        List<ShoppingListSummary> lists = db.getUserDao().getAllShoppingLists().blockingFirst();
        long id = lists.get(lists.size() - 1).getShoppingList().getId();
        for (String product : products) {
            db.getUserDao().insertShoppingProduct(new ShoppingProduct(0L, product, id, false, null, 1.0, null, null, null, null, null, null, null, null));
        }
        return id;
    }

    @Test
    public void listsShowTheirItemCountsAndOnlyANonBlankNameCreatesAList() throws Exception {
        addList("Week", "Milk", "Bread");
        ShoppingListsPresenter presenter = new ShoppingListsPresenter(repository, SCHEDULERS, ShoppingListsScreen.SelectMode.CHOOSER);
        CompositeDisposable writes = presenter.subscribeAll();
        TestSubscriber<List<BaseAdapterItem>> items = presenter.getShoppingListItemsFlowable().test();
        ListItemModel week = (ListItemModel) awaitSize(items, 1).get(0);
        assertEquals("Week", week.getName());
        assertEquals(2, week.getCount());

        TestSubscriber<Function1<String, Unit>> askName = presenter.getAddNewListFlowable().test();
        presenter.requestAddList();
        askName.values().get(0).invoke("   ");
        askName.values().get(0).invoke("");
        askName.values().get(0).invoke("Party");
        List<BaseAdapterItem> lists = awaitSize(items, 2);
        assertEquals("Party", ((ListItemModel) lists.get(1)).getName());
        assertEquals(0, ((ListItemModel) lists.get(1)).getCount());
        Thread.sleep(100);
        assertEquals(2, db.getUserDao().getAllShoppingLists().blockingFirst().size());
        writes.dispose();
    }

    @Test
    public void aListIsRenamedAndDeletedOnlyAfterConfirming() throws Exception {
        long id = addList("Week", "Milk");
        addList("Party");
        ShoppingListsPresenter presenter = new ShoppingListsPresenter(repository, SCHEDULERS, ShoppingListsScreen.SelectMode.DETAILS);
        CompositeDisposable writes = presenter.subscribeAll();
        TestSubscriber<List<BaseAdapterItem>> items = presenter.getShoppingListItemsFlowable().test();
        ListItemModel week = (ListItemModel) awaitSize(items, 2).get(0);
        assertTrue(week.isDetailsMode());

        TestSubscriber<Pair<Function1<ShoppingList, Unit>, ShoppingList>> rename = presenter.getChangeNameFlowable().test();
        week.changeName();
        ShoppingList toRename = rename.values().get(0).getSecond();
        rename.values().get(0).getFirst().invoke(new ShoppingList(toRename.getId(), "Weekend", null));
        for (int i = 0; i < 500 && !"Weekend".equals(((ListItemModel) items.values().get(items.values().size() - 1).get(0)).getName()); i++) {
            Thread.sleep(10);
        }
        assertEquals("Weekend", db.getUserDao().getShoppingList(id).blockingFirst().getShoppingList().getName());

        TestSubscriber<Function0<Unit>> confirm = presenter.getDeleteListFlowable().test();
        TestSubscriber<Throwable> errors = presenter.getErrorFlowable().test();
        presenter.getDeleteListSink().onNext(0);
        Thread.sleep(100);
        assertEquals(2, db.getUserDao().getAllShoppingLists().blockingFirst().size());
        confirm.values().get(0).invoke();
        List<BaseAdapterItem> left = awaitSize(items, 1);
        assertEquals("Party", ((ListItemModel) left.get(0)).getName());
        errors.assertNoValues();
        writes.dispose();
    }

    @Test
    public void inDetailsModeATapOpensTheListWhoseProductsTickUntickAndDelete() throws Exception {
        long id = addList("Week", "Milk", "Bread");
        ShoppingListsPresenter presenter = new ShoppingListsPresenter(repository, SCHEDULERS, ShoppingListsScreen.SelectMode.DETAILS);
        TestSubscriber<List<BaseAdapterItem>> items = presenter.getShoppingListItemsFlowable().test();
        TestSubscriber<ShoppingList> opened = presenter.getDetailsSelectionFlowable().test();
        TestSubscriber<ShoppingList> chosen = presenter.getChooserSelectionFlowable().test();
        ((ListItemModel) awaitSize(items, 1).get(0)).select();
        chosen.assertNoValues();
        assertEquals(id, opened.values().get(0).getId());

        TestSubscriber<ShoppingListSummary> details = repository.getShoppingList(id).test();
        details.awaitCount(1);
        ShoppingProduct milk = details.values().get(0).getProducts().get(0);
        assertFalse(milk.isPurchased());
        // Mask 16375 keeps every field but purchased.
        repository.updateShoppingProduct(ShoppingProduct.copy$default(milk, 0L, null, 0L, true, null, 0.0, null, null, null, null, null, null, null, null, 16375, null)).blockingFirst();
        assertTrue(firstProduct(details, 2).isPurchased());
        repository.updateShoppingProduct(milk).blockingFirst();
        assertFalse(firstProduct(details, 3).isPurchased());
        repository.deleteShoppingProduct(milk).blockingFirst();
        details.awaitCount(4);
        List<ShoppingProduct> products = details.values().get(3).getProducts();
        assertEquals(1, products.size());
        assertEquals("Bread", products.get(0).getName());
    }

    private static ShoppingProduct firstProduct(TestSubscriber<ShoppingListSummary> details, int count) {
        details.awaitCount(count);
        return details.values().get(count - 1).getProducts().get(0);
    }
}
