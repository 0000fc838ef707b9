/*
 * Gives reactive access to shopping lists and their products stored through ShoppingListDao2. Each
 * write method wraps one DAO call in Flowable.fromCallable and subscribes on the IO scheduler.
 * Nothing is written until something subscribes, and every subscription runs the DAO call again.
 * On success the stream emits Unit once and completes, and an exception from the DAO arrives as
 * onError. The read methods return the DAO's own Flowables, also subscribed on the IO scheduler.
 */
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

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ShoppingListRepository {
    private final ShoppingListDao2 shoppingListsDao;
    private final SchedulerProvider schedulerProvider;

    /**
     * Returns a cold stream. The list is deleted only when this is subscribed, and subscribing
     * twice asks the DAO to delete it twice.
     */
    public final Flowable<Unit> deleteShoppingList(final ShoppingList shoppingList) {
        Intrinsics.checkParameterIsNotNull(shoppingList, "shoppingList");
        // The anonymous Callable captures the final parameter, so the DAO sees the object as it is
        // when the stream runs, not when this method was called.
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.deleteShoppingList(shoppingList);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Same deferred pattern as deleteShoppingList, so an unsubscribed result inserts nothing.
     * Subscribing twice inserts twice, which may duplicate or conflict depending on the DAO.
     */
    public final Flowable<Unit> insertShoppingList(final ShoppingList shoppingList) {
        Intrinsics.checkParameterIsNotNull(shoppingList, "shoppingList");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.insertShoppingList(shoppingList);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * The update runs only on subscription, with whatever field values the list holds at that
     * point.
     */
    public final Flowable<Unit> updateShoppingList(final ShoppingList shoppingList) {
        Intrinsics.checkParameterIsNotNull(shoppingList, "shoppingList");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.updateShoppingList(shoppingList);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Inserts one product when subscribed; insertShoppingProducts handles several in a single DAO
     * call.
     */
    public final Flowable<Unit> insertShoppingProduct(final ShoppingProduct shoppingProduct) {
        Intrinsics.checkParameterIsNotNull(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.insertShoppingProduct(shoppingProduct);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    public final Flowable<Unit> updateShoppingProduct(final ShoppingProduct shoppingProduct) {
        Intrinsics.checkParameterIsNotNull(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.updateShoppingProduct(shoppingProduct);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Deleting a product runs on subscription like the other writes, and repeated subscriptions
     * repeat the delete.
     */
    public final Flowable<Unit> deleteShoppingProduct(final ShoppingProduct shoppingProduct) {
        Intrinsics.checkParameterIsNotNull(shoppingProduct, "shoppingProduct");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                shoppingListsDao.deleteShoppingProduct(shoppingProduct);
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Passes the DAO's stream through, adding only subscribeOn. How many times it emits is decided
     * by the DAO, not here.
     */
    public final Flowable<ShoppingProduct> getShoppingProduct(long productId) {
        Flowable<ShoppingProduct> flowable = this.shoppingListsDao.getShoppingProduct(productId).subscribeOn(this.schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "dbShoppingListsDao.getSh\u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * An empty argument list is accepted and still makes one DAO call with an empty array.
     */
    public final Flowable<Unit> insertShoppingProducts(final ShoppingProduct... shoppingProducts) {
        Intrinsics.checkParameterIsNotNull(shoppingProducts, "shoppingProducts");
        Flowable flowable = Flowable.fromCallable((Callable<Unit>) (new Callable() {
            public Unit call() {
                this.callDao();
                return Unit.INSTANCE;
            }

            public final void callDao() {
                // The copy is taken when the callable runs, so changes to the array between this
                // call and subscription are still picked up. The products themselves are shared,
                // not copied.
                shoppingListsDao.insertShoppingProducts(Arrays.<ShoppingProduct>copyOf(shoppingProducts, shoppingProducts.length));
            }
        })).subscribeOn(schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable { \u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Returns summaries rather than full lists. Any re-emission when the data changes comes from
     * the DAO's Flowable.
     */
    public final Flowable<List<ShoppingListSummary>> getAllShoppingLists() {
        Flowable<List<ShoppingListSummary>> flowable = this.shoppingListsDao.getAllShoppingLists().subscribeOn(this.schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "dbShoppingListsDao.getAl\u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Looks up one summary by id; what happens for an unknown id is decided by the DAO.
     */
    public final Flowable<ShoppingListSummary> getShoppingList(long shoppingListId) {
        Flowable<ShoppingListSummary> flowable = this.shoppingListsDao.getShoppingList(shoppingListId).subscribeOn(this.schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "dbShoppingListsDao.getSh\u2026erProvider.ioScheduler())");
        return flowable;
    }

    /**
     * Both collaborators are required, and every method relies on them.
     */
    public ShoppingListRepository(ShoppingListDao2 dbShoppingListsDao, SchedulerProvider schedulerProvider) {
        Intrinsics.checkParameterIsNotNull(dbShoppingListsDao, "dbShoppingListsDao");
        Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
        this.shoppingListsDao = dbShoppingListsDao;
        this.schedulerProvider = schedulerProvider;
    }
}
