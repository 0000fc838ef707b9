/*
 * Turns the repository's shopping lists into adapter items and an empty flag, and routes user
 * actions through PublishProcessors into repository inserts, updates and deletes. The view pushes
 * events into processors, and derived Flowables hand back either filtered selections or callbacks
 * that, when invoked, push into a second processor. subscribeAll subscribes the write pipelines,
 * so names and renames pushed while it is not subscribed are dropped by the PublishProcessors.
 * Deletion needs two steps in order: a position on deleteListSink, then invoking the callback from
 * deleteListFlowable, which combines that position with the latest lists.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingListSummary;
import com.torritro.folderfan.repository.ShoppingListRepository;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ShoppingListsPresenter {

    private final ShoppingListRepository dao;

    /**
     * listSelectedProcessor and changeNameProcessor are handed to every ListItemModel;
     * newListNameProcessor, updateListProcessor and confirmDeleteProcessor are fed only by the
     * callbacks built in the constructor.
     */
    private final PublishProcessor<ShoppingList> listSelectedProcessor;
    private final PublishProcessor<Unit> addNewListProcessor;
    private final PublishProcessor<String> newListNameProcessor;
    private final PublishProcessor<ShoppingList> changeNameProcessor;

    private final PublishProcessor<ShoppingList> updateListProcessor;
    private final PublishProcessor<Integer> deleteListProcessor;
    private final PublishProcessor<Unit> confirmDeleteProcessor;
    private final Flowable<List<ShoppingListSummary>> shoppingListsFlowable;

    private final Flowable<List<com.jacekmarchwicki.universaladapter.BaseAdapterItem>> shoppingListItemsFlowable;
    private final Flowable<ShoppingList> chooserSelectionFlowable;
    private final Flowable<ShoppingList> detailsSelectionFlowable;
    private final Flowable<Function1<String, Unit>> addNewListFlowable;
    private final Flowable<Pair<Function1<ShoppingList, Unit>, ShoppingList>> changeNameFlowable;
    private final Flowable<Function0<Unit>> deleteListFlowable;
    private final Flowable<Boolean> isEmptyFlowable;
    private final Flowable<org.funktionale.either.Either<Throwable, Unit>> confirmDeleteFlowable;
    private final Flowable<Throwable> errorFlowable;

    /**
     * Same object as deleteListProcessor, exposed only as a Subscriber so callers can push
     * positions without subscribing to the processor.
     */
    private final org.reactivestreams.Subscriber<Integer> deleteListSink;

    public ShoppingListsPresenter(final ShoppingListRepository shoppingListsDao,
                                  SchedulerProvider schedulerProvider,
                                  ShoppingListsScreen.SelectMode selectMode) {
        this.dao = shoppingListsDao;

        PublishProcessor<ShoppingList> listSelected = PublishProcessor.create();
        this.listSelectedProcessor = listSelected;

        PublishProcessor<Unit> addNewList =
                PublishProcessor.create();
        this.addNewListProcessor = addNewList;

        PublishProcessor<String> newListName =
                PublishProcessor.create();
        this.newListNameProcessor = newListName;

        PublishProcessor<ShoppingList> changeName =
                PublishProcessor.create();
        this.changeNameProcessor = changeName;

        PublishProcessor<ShoppingList> updateList =
                PublishProcessor.create();
        this.updateListProcessor = updateList;

        PublishProcessor<Integer> deleteList =
                PublishProcessor.create();
        this.deleteListProcessor = deleteList;

        PublishProcessor<Unit> confirmDelete =
                PublishProcessor.create();
        this.confirmDeleteProcessor = confirmDelete;

        // replay(1).refCount() shares one repository subscription among the item, empty-flag and
        // delete pipelines and hands the latest list to each new subscriber, such as the
        // withLatestFrom below.
        final Flowable<List<ShoppingListSummary>> allLists =
                this.dao.getAllShoppingLists().replay(1).refCount();
        this.shoppingListsFlowable = allLists;

        Flowable listItems = this.shoppingListsFlowable
                .map(new Function<List<ShoppingListSummary>, List>() {
                    @Override
                    public final List apply(List<ShoppingListSummary> shoppingLists) {
                        // Pre-sizes to the list count; collectionSizeOrDefault falls back to 10
                        // only for an Iterable that is not a Collection.
                        int capacity = CollectionsKt.collectionSizeOrDefault(shoppingLists, 10);
                        ArrayList items = new ArrayList<>(capacity);
                        for (ShoppingListSummary summary : shoppingLists) {
                            ShoppingList list = summary.getShoppingList();
                            int itemCount = summary.getProducts().size();

                            // The boolean marks details mode; both processors go to every item, so
                            // taps and renames from any row reach this presenter.
                            ListItemModel item = new ListItemModel(list, itemCount,
                                    selectMode == ShoppingListsScreen.SelectMode.DETAILS,
                                    listSelectedProcessor,
                                    changeNameProcessor);
                            items.add(item);
                        }
                        return items;
                    }
                }).observeOn(schedulerProvider.uiScheduler());
        this.shoppingListItemsFlowable = listItems;

        // Both selection streams read the same processor; since selectMode is fixed per presenter,
        // at most one of them passes selections, and that one passes all of them.
        Flowable chooserSelection = this.listSelectedProcessor
                .filter(new ChooserFilter(selectMode))
                .observeOn(schedulerProvider.uiScheduler());
        this.chooserSelectionFlowable = chooserSelection;

        Flowable detailsSelection = this.listSelectedProcessor
                .filter(new DetailsFilter(selectMode))
                .observeOn(schedulerProvider.uiScheduler());
        this.detailsSelectionFlowable = detailsSelection;

        // Each add request yields a fresh callback; calling it with a typed name pushes that name
        // to newListNameProcessor, where subscribeAll filters and inserts it.
        Flowable addNewListAction = addNewListProcessor
                .map(new Function<Unit, Function1<String, Unit>>() {
                    @Override
                    public final Function1<String, Unit> apply(Unit it) {
                        return new Function1<String, Unit>() {
                            public final void emitListName(String listName) {
                                newListNameProcessor.onNext(listName);
                            }

                            @Override
                            public Unit invoke(String listName) {
                                emitListName(listName);
                                return Unit.INSTANCE;
                            }
                        };
                    }
                })
                .observeOn(schedulerProvider.uiScheduler());
        this.addNewListFlowable = addNewListAction;

        // Pairs a rename callback with the list being renamed; the view calls the callback with
        // the edited list, which goes to updateListProcessor and is saved by subscribeAll unless
        // its name is blank.
        Flowable changeNameAction = this.changeNameProcessor
                .map(new Function<ShoppingList, Pair<Function1<ShoppingList, Unit>, ShoppingList>>() {
                    @Override
                    public final Pair<Function1<ShoppingList, Unit>, ShoppingList> apply(ShoppingList listModel) {
                        return TuplesKt.to(
                            new Function1<ShoppingList, Unit>() {
                                public final void emitShoppingList(ShoppingList shoppingList) {
                                    updateListProcessor.onNext(shoppingList);
                                }

                                @Override
                                public Unit invoke(ShoppingList shoppingList) {
                                    emitShoppingList(shoppingList);
                                    return Unit.INSTANCE;
                                }
                            }, listModel);
                    }
                })
                .observeOn(schedulerProvider.uiScheduler());
        this.changeNameFlowable = changeNameAction;

        // The position value is ignored here; the callback only signals confirmation, and the
        // deletion uses whichever position was last pushed to deleteListProcessor when
        // confirmation arrives.
        Flowable deleteListAction = deleteListProcessor
                .map(new Function<Integer, Function0<Unit>>() {
                    @Override
                    public final Function0<Unit> apply(Integer it) {
                        return new Function0<Unit>() {
                            public final void emitDelete() {
                                confirmDeleteProcessor.onNext(Unit.INSTANCE);
                            }

                            @Override
                            public Unit invoke() {
                                this.emitDelete();
                                return Unit.INSTANCE;
                            }
                        };
                    }
                });
        this.deleteListFlowable = deleteListAction;

        // Emits true whenever the repository reports no lists, for example an empty list maps to
        // true.
        Flowable isEmptyList = this.shoppingListsFlowable
                .map(EmptyListPredicate.INSTANCE)
                .observeOn(schedulerProvider.uiScheduler());
        this.isEmptyFlowable = isEmptyList;

        // withLatestFrom emits on a confirmation only after both the lists and a delete position
        // have emitted at least once; an earlier confirmation is dropped. ListsCombiner ignores
        // the confirm value and yields (position, lists).
        Flowable combined = confirmDeleteProcessor.withLatestFrom(shoppingListsFlowable, deleteListProcessor, new ListsCombiner());
        Flowable confirmDeleteResults = combined
                .switchMap(new Function<Pair, Flowable>() {
                    @Override
                    public final Flowable apply(Pair pair) {
                        // Example: with lists [A, B, C] and position 1, entry B is fetched and its
                        // getDeletable() value is passed to the repository.
                        Integer position = (Integer) pair.component1();
                        final List shoppingLists = (List) pair.component2();
                        // A position outside the current lists ends up as NoSuchListError
                        return org.funktionale.tries.TryKt
                                .Try(new ListEntrySupplier(shoppingLists, position))
                                .fold(new Function1<ShoppingListSummary, Flowable<org.funktionale.either.Either<? extends Throwable, ? extends Unit>>>() {
                                    @Override
                                    public final Flowable invoke(ShoppingListSummary shoppingListWithProducts) {
                                        // A found entry is deleted through the repository, and
                                        // EitherRxKt wraps that stream so it has the same
                                        // Either-typed shape as the failure branch.
                                        return EitherRxKt.flowableMapToEitherWithError(
                                                dao.deleteShoppingList(shoppingListWithProducts.getDeletable()));
                                    }
                                },
                                NoSuchListMapper.INSTANCE);
                    }
                }).observeOn(schedulerProvider.uiScheduler()).replay(1).refCount();
        this.confirmDeleteFlowable = confirmDeleteResults;
        // Only Left results, such as NoSuchListError, reach the error stream.
        this.errorFlowable = EitherRxKt.flowableOnlyLeft(confirmDeleteFlowable);
        this.deleteListSink = deleteListProcessor;
    }

    public final Flowable<Boolean> getIsEmptyFlowable() {
        return this.isEmptyFlowable;
    }

    public final Flowable<ShoppingList> getChooserSelectionFlowable() {
        return this.chooserSelectionFlowable;
    }

    public final Flowable<Pair<Function1<ShoppingList, Unit>, ShoppingList>> getChangeNameFlowable() {
        return this.changeNameFlowable;
    }

    public final Flowable<ShoppingList> getDetailsSelectionFlowable() {
        return this.detailsSelectionFlowable;
    }

    // Stores new and renamed lists and runs the confirmed deletions
    public final CompositeDisposable subscribeAll() {
        // All three subscriptions go into one CompositeDisposable; disposing it stops saving and,
        // if nothing else subscribes to confirmDeleteFlowable, the delete pipeline too.
        return new CompositeDisposable(
                newListNameProcessor
                        .filter(NonBlankNameFilter.INSTANCE)
                        .switchMap(new Function<String, Flowable>() {
                            // switchMap disposes an unfinished insert when a newer non-blank name
                            // arrives.
                            @Override
                            public final Flowable apply(String name) {
                                // Kotlin default-arguments constructor; mask 5 keeps the first and third parameters at their defaults
                                return dao.insertShoppingList(new ShoppingList(0L, name, null, 5, null));
                            }
                        })
                        .subscribe(),
                updateListProcessor
                        .filter(NonBlankItemFilter.INSTANCE)
                        .switchMap(new Function<ShoppingList, Flowable>() {
                            // The whole edited ShoppingList from the rename callback is passed to
                            // the repository; switchMap disposes an unfinished update when another
                            // arrives.
                            @Override
                            public final Flowable apply(ShoppingList it) {
                                return dao.updateShoppingList(it);
                            }
                        })
                        .subscribe(),
                EitherRxKt.flowableOnlyRight(confirmDeleteFlowable)
                        .subscribe()
        );
    }

    /**
     * Starts the add flow: addNewListFlowable emits a callback for this request, and nothing is
     * stored until that callback is called with a non-blank name.
     */
    public final void requestAddList() {
        this.addNewListProcessor.onNext(Unit.INSTANCE);
    }

    public final Flowable<Function1<String, Unit>> getAddNewListFlowable() {
                return this.addNewListFlowable;
            }

    public final Flowable<Function0<Unit>> getDeleteListFlowable() {
        return this.deleteListFlowable;
    }

    public final Flowable<List<com.jacekmarchwicki.universaladapter.BaseAdapterItem>> getShoppingListItemsFlowable() {
        return this.shoppingListItemsFlowable;
    }

    /**
     * The view pushes the row position here before invoking a callback from getDeleteListFlowable;
     * each pushed position also makes that flowable emit a new callback.
     */
    public final org.reactivestreams.Subscriber<Integer> getDeleteListSink() {
        return this.deleteListSink;
    }

    public final Flowable<Throwable> getErrorFlowable() {
        return this.errorFlowable;
    }
}
