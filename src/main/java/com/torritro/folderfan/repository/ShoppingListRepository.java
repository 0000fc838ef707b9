package com.torritro.folderfan.repository;

import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingListDao2;
import com.torritro.folderfan.db.ShoppingListSummary;
import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.Flowable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import k.t;
import k.z.d.j_2;

/**
 * Wraps ShoppingListDao2 in Flowables. Each write method puts its DAO call inside fromCallable, so
 * nothing touches the database until subscription. Every subscription repeats the write and emits
 * a single value before completing. An exception from the DAO arrives as an error signal instead
 * of being thrown to the caller of this method.
 */
public final class ShoppingListRepository {
    private final ShoppingListDao2 shoppingListsDao;
    private final SchedulerProvider schedulerProvider;

    public final Flowable<t> deleteShoppingList(final ShoppingList shoppingList) {
        j_2.b(shoppingList, "shoppingList");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.deleteShoppingList(shoppingList);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<t> insertShoppingList(final ShoppingList shoppingList) {
        j_2.b(shoppingList, "shoppingList");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.insertShoppingList(shoppingList);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<t> updateShoppingList(final ShoppingList shoppingList) {
        j_2.b(shoppingList, "shoppingList");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.updateShoppingList(shoppingList);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<t> insertShoppingProduct(final ShoppingProduct shoppingProduct) {
        j_2.b(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.insertShoppingProduct(shoppingProduct);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<t> updateShoppingProduct(final ShoppingProduct shoppingProduct) {
        j_2.b(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.updateShoppingProduct(shoppingProduct);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<t> deleteShoppingProduct(final ShoppingProduct shoppingProduct) {
        j_2.b(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.deleteShoppingProduct(shoppingProduct);
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Read methods hand back the DAO's own Flowable, so how often they emit is up to the DAO.
     */
    public final Flowable<ShoppingProduct> getShoppingProduct(long productId) {
        Flowable<ShoppingProduct> flowable = this.shoppingListsDao.getShoppingProduct(productId).b(this.schedulerProvider.ioScheduler());
        j_2.a(flowable, "dbShoppingListsDao.getSh\u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * The array is copied when the callable runs, not when this method is called. Changes made to
     * the caller's array before subscription are therefore seen. An empty call still reaches the
     * DAO with an empty array.
     */
    public final Flowable<t> insertShoppingProducts(final ShoppingProduct... shoppingProducts) {
        j_2.b(shoppingProducts, "shoppingProducts");
        Flowable flowable = Flowable.fromCallable((Callable<t>) (new Callable() {
            public t call() {
                this.callDao();
                return t.a;
            }

            public final void callDao() {
                shoppingListsDao.insertShoppingProducts(Arrays.<ShoppingProduct>copyOf(shoppingProducts, shoppingProducts.length));
            }
        })).b(schedulerProvider.ioScheduler());
        j_2.a(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<List<ShoppingListSummary>> getAllShoppingLists() {
        Flowable<List<ShoppingListSummary>> flowable = this.shoppingListsDao.getAllShoppingLists().b(this.schedulerProvider.ioScheduler());
        j_2.a(flowable, "dbShoppingListsDao.getAl\u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<ShoppingListSummary> getShoppingList(long shoppingListId) {
        Flowable<ShoppingListSummary> flowable = this.shoppingListsDao.getShoppingList(shoppingListId).b(this.schedulerProvider.ioScheduler());
        j_2.a(flowable, "dbShoppingListsDao.getSh\u2026erProvider.ioScheduler())");
        return flowable;
    }

    public ShoppingListRepository(ShoppingListDao2 dbShoppingListsDao, SchedulerProvider schedulerProvider) {
        j_2.b(dbShoppingListsDao, "dbShoppingListsDao");
        j_2.b(schedulerProvider, "schedulerProvider");
        this.shoppingListsDao = dbShoppingListsDao;
        this.schedulerProvider = schedulerProvider;
    }
}
