package com.torritro.folderfan.presenter.shoppinglist.edit;

import static com.torritro.folderfan.StubServerTest.SCHEDULERS;
import static com.torritro.folderfan.StubServerTest.inMemoryDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingListSummary;
import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.repository.ShoppingListRepository;

import io.reactivex.subscribers.TestSubscriber;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListEditPresenterTest {
    private final TorriTroDatabase db = inMemoryDatabase();
    private final ShoppingListRepository repository = new ShoppingListRepository(db.getUserDao(), SCHEDULERS);
    private final long listId;

    public ShoppingListEditPresenterTest() {
        db.getUserDao().insertShoppingList(new ShoppingList(0L, "Week", null));
        listId = db.getUserDao().getAllShoppingLists().blockingFirst().get(0).getShoppingList().getId();
    }

    @After
    public void close() {
        db.close();
    }

    private static <T> T awaitLast(TestSubscriber<T> subscriber, T expected) throws InterruptedException {
        for (int i = 0; i < 500 && !subscriber.values().contains(expected); i++) {
            Thread.sleep(10);
        }
        List<T> values = subscriber.values();
        return values.get(values.size() - 1);
    }

    @Test
    public void addModeParsesTheTypedQuantityAndSavesTheProductToTheList() throws Exception {
        ShoppingListEditPresenter presenter = new ShoppingListEditPresenter(new SceneMode.Add(listId), repository, SCHEDULERS);
        TestSubscriber<Boolean> canSave = presenter.getCanSave().test();
        TestSubscriber<Object> saved = ((io.reactivex.Flowable<Object>) presenter.getSaveAction()).test();
        presenter.updateName("Milk");
        presenter.updateQuantity("2.5");
        presenter.updateQuantityType(ShoppingProductQuantity.Event.INITIAL);
        assertEquals(Boolean.TRUE, awaitLast(canSave, Boolean.TRUE));
        presenter.save();
        saved.awaitCount(1);

        List<ShoppingProduct> products = db.getUserDao().getShoppingList(listId).blockingFirst().getProducts();
        assertEquals(1, products.size());
        assertEquals("Milk", products.get(0).getName());
        assertEquals(2.5, products.get(0).getQuantity(), 0.0);
        assertEquals(ShoppingProductQuantity.Event.INITIAL, products.get(0).getQuantityType());
    }

    @Test
    public void editModeShowsTheProductStepsItsQuantityAndDeletesItAfterConfirming() throws Exception {
        db.getUserDao().insertShoppingProduct(new ShoppingProduct(0L, "Bread", listId, false, ShoppingProductQuantity.Event.INITIAL, 2.0, null, null, null, null, null, null, null, null));
        long productId = db.getUserDao().getShoppingList(listId).blockingFirst().getProducts().get(0).getId();
        ShoppingListEditPresenter presenter = new ShoppingListEditPresenter(new SceneMode.Edit(productId), repository, SCHEDULERS);
        TestSubscriber<String> name = presenter.getProductName().test();
        TestSubscriber<String> quantity = presenter.getQuantityText().test();
        TestSubscriber<Function0<Unit>> askDelete = presenter.getDeleteAction().test();
        TestSubscriber<Object> deleted = ((io.reactivex.Flowable<Object>) presenter.getConfirmedDelete()).test();
        assertEquals("Bread", awaitLast(name, "Bread"));
        assertEquals("2", awaitLast(quantity, "2"));
        // the io thread hands the stored product to the text first, then to the state that a step applies to
        Thread.sleep(100);
        presenter.increment();
        assertEquals("3", awaitLast(quantity, "3"));

        presenter.requestDelete();
        assertEquals(1, db.getUserDao().getShoppingList(listId).blockingFirst().getProducts().size());
        askDelete.values().get(0).invoke();
        deleted.awaitCount(1);
        ShoppingListSummary list = db.getUserDao().getShoppingList(listId).blockingFirst();
        assertTrue(list.getProducts().isEmpty());
    }
}
