/*
 * Presenter for adding or editing one shopping product, built from RxJava streams wired in the
 * constructor. The view pushes input through the void methods into PublishProcessors and reads
 * state from the getters. Each loaded product, name, quantity and quantity-type event becomes a
 * transform that a scan applies to a running product, productUpdates, which feeds the save check
 * and the save itself. The loaded product is kept apart as the baseline for change detection and
 * as the target of delete. The processors are hot, so the view should subscribe to outputs before
 * sending input, or early values are dropped.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;
import com.torritro.folderfan.repository.ShoppingListRepository;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;

import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShoppingListEditPresenter {

    /**
     * Add or Edit; in Edit mode its id selects the product to load, and in Add mode it is written
     * into the new product's list id on save.
     */
    private final SceneMode sceneMode;
    /**
     * All database work goes through this repository: loading in Edit mode, then insert, update or
     * delete on user action.
     */
    private final ShoppingListRepository shoppingListsDao;

    /**
     * Raw text and selections from the view; a PublishProcessor holds no value, so input sent
     * while nothing is subscribed is lost.
     */
    private final PublishProcessor<String> nameProcessor;
    private final PublishProcessor<String> quantityProcessor;
    private final PublishProcessor<ShoppingProductQuantity> quantityTypeProcessor;

    /**
     * Button taps carrying only Unit; each becomes a quantity step applied to the latest edited
     * product.
     */
    private final PublishProcessor<Unit> incrementProcessor;
    private final PublishProcessor<Unit> decrementProcessor;

    /**
     * Delete takes two steps: a request first emits a callback, and only calling that callback
     * feeds the confirmation processor that runs the repository delete.
     */
    private final PublishProcessor<Unit> deleteActionProcessor;
    private final PublishProcessor<Unit> confirmedDeleteProcessor;

    private final PublishProcessor<Unit> saveActionProcessor;

    /**
     * The product as loaded from the repository, with an empty source in Add mode; it is the
     * unchanged baseline and the delete target.
     */
    private final Flowable<ShoppingProduct> productFlowable;
    private final Flowable<Double> quantityFlowable;
    /**
     * The edited product: it starts as the empty product, changes with every transform, and is
     * what save writes.
     */
    private final Flowable<ShoppingProduct> productUpdates;
    /**
     * Results of increment and decrement taps; they reach only the displayed quantity text, and
     * the edited product's quantity changes only through updateQuantity.
     */
    private final Flowable<Double> quantityChanges;

    private final Flowable<org.funktionale.option.Option<File>> imageFileFlowable;

    private final Flowable<String> productName;
    private final Flowable<ShoppingProductQuantity> quantityTypeFlowable;
    private final Flowable<Double> defaultQuantityFlowable;
    private final Flowable<String> quantityText;
    private final Flowable<Boolean> isDecimal;
    private final Flowable<Boolean> isEditMode;

    private final Flowable<Function0<Unit>> deleteAction;
    private final Flowable<?> confirmedDelete;
    private final Flowable<Boolean> canSave;
    private final Flowable<?> saveAction;

    /**
     * Build order matters: productFlowable, quantityFlowable and productUpdates are assigned
     * before the streams that read them, because final fields read earlier would still be null.
     */
    public ShoppingListEditPresenter(SceneMode sceneMode, ShoppingListRepository shoppingListsDao, SchedulerProvider schedulerProvider) {
        this.sceneMode = sceneMode;
        this.shoppingListsDao = shoppingListsDao;

        PublishProcessor<String> newNameProcessor = PublishProcessor.create();
        nameProcessor = newNameProcessor;

        PublishProcessor<String> newQuantityProcessor = PublishProcessor.create();
        quantityProcessor = newQuantityProcessor;

        PublishProcessor<ShoppingProductQuantity> newQuantityTypeProcessor = PublishProcessor.create();
        quantityTypeProcessor = newQuantityTypeProcessor;

        PublishProcessor<Unit> newIncrementProcessor = PublishProcessor.create();
        incrementProcessor = newIncrementProcessor;

        PublishProcessor<Unit> newDecrementProcessor = PublishProcessor.create();
        decrementProcessor = newDecrementProcessor;

        PublishProcessor<Unit> newDeleteActionProcessor = PublishProcessor.create();
        deleteActionProcessor = newDeleteActionProcessor;

        PublishProcessor<Unit> newConfirmedDeleteProcessor = PublishProcessor.create();
        confirmedDeleteProcessor = newConfirmedDeleteProcessor;

        PublishProcessor<Unit> newSaveActionProcessor = PublishProcessor.create();
        saveActionProcessor = newSaveActionProcessor;

        // switchMap over the single scene mode picks the source once: the repository stream in
        // Edit mode, an empty stream in Add mode; loading is subscribed on the io scheduler.
        Flowable<ShoppingProduct> flowable = Flowable.just(this.sceneMode).switchMap(new Function<SceneMode, Flowable<? extends ShoppingProduct>>() {
            @Override
            public final Flowable apply(SceneMode it) {
                Flowable<ShoppingProduct> flowable;
                if (it instanceof SceneMode.Edit) {
                    flowable = ShoppingListEditPresenter.this.shoppingListsDao.getShoppingProduct(it.getId());
                } else {
                    flowable = Flowable.empty();
                }
                return flowable;
            }
        }).subscribeOn(schedulerProvider.ioScheduler());
        productFlowable = EitherRxKt.flowableBehaviorRefCount(flowable);

        // distinctUntilChanged drops identical text before parsing, so a repeated value adds no
        // transform.
        Flowable<Double> flowable1 = quantityProcessor.distinctUntilChanged().map(QuantityParser.INSTANCE);
        quantityFlowable = EitherRxKt.flowableBehaviorRefCount(flowable1);

        // Each source emits a transform that is applied to the latest product
        Flowable<ShoppingProduct> flowable2 = Flowable.merge(
                productFlowable.map(ProductReplaceMapper.INSTANCE),
                nameProcessor.map(NameUpdateMapper.INSTANCE),
                quantityFlowable.map(QuantityUpdateMapper.INSTANCE),
                quantityTypeProcessor.map(QuantityTypeUpdateMapper.INSTANCE)
        ).scan(emptyProduct(), ProductTransformApplier.INSTANCE);
        // scan emits its seed first, so the edited product starts empty; a loaded product later
        // replaces it whole, and arrival order decides which edits land before or after the load.
        productUpdates = EitherRxKt.flowableBehaviorRefCount(flowable2);

        Flowable<kotlin.jvm.functions.Function1<Double, Double>> unused = null;
        // Increment and decrement taps are merged into one stream, so steps keep the order they
        // arrived in.
        Flowable<kotlin.jvm.functions.Function1<Double, Double>> flowable3 = Flowable.merge(incrementProcessor.map(IncrementMapper.INSTANCE), decrementProcessor.map(DecrementMapper.INSTANCE));
        // withLatestFrom pairs each step with the newest edited product; taps made before that
        // product has a value are dropped.
        Flowable<Double> flowable4 = io.reactivex.rxkotlin.FlowablesKt.withLatestFrom(flowable3, productUpdates).map(ProductQuantityApplier.INSTANCE);
        quantityChanges = flowable4;

        // Image file for the view, as an Option built from the loaded product's file in Edit mode.
        Flowable<org.funktionale.option.Option<File>> flowable5 = productFlowable.map(new Function<ShoppingProduct, org.funktionale.option.Option<File>>() {
            @Override
            public final org.funktionale.option.Option<File> apply(ShoppingProduct product) {
                return ShoppingListEditPresenter.this.sceneMode instanceof SceneMode.Edit
                        ? org.funktionale.option.OptionKt.toOption(product.getImageFile())
                        : org.funktionale.option.Option.None.INSTANCE;
            }
        });
        imageFileFlowable = flowable5;

        // Shows only the loaded name; later name edits are not echoed back to the view.
        Flowable<String> flowable6 = productFlowable.map(ProductNameMapper.INSTANCE).observeOn(schedulerProvider.uiScheduler());
        productName = flowable6;

        // The type comes from the loaded product, from user selections, or once from
        // ShoppingProductQuantity.Event.INITIAL in Add mode; share() lets getQuantityTypes,
        // quantityText and isDecimal use one upstream subscription.
        Flowable<ShoppingProductQuantity> flowable7 = Flowable.merge(
                productFlowable.map(ProductQuantityTypeMapper.INSTANCE),
                quantityTypeProcessor,
                Flowable.just(ShoppingProductQuantity.Event.INITIAL).filter(new Predicate<ShoppingProductQuantity.Event>() {
                    @Override
                    public final boolean test(ShoppingProductQuantity.Event it) {
                        return ShoppingListEditPresenter.this.sceneMode instanceof SceneMode.Add;
                    }
                })
        ).observeOn(schedulerProvider.uiScheduler()).share();
        quantityTypeFlowable = flowable7;

        // The number to show: the loaded quantity, each step result, or 1.0 as the Add-mode start.
        Flowable<Double> flowable8 = Flowable.merge(
                productFlowable.map(ProductQuantityMapper.INSTANCE),
                quantityChanges,
                Flowable.just(Double.valueOf(1.0)).filter(new Predicate<Double>() {
                    @Override
                    public final boolean test(Double it) {
                        return ShoppingListEditPresenter.this.sceneMode instanceof SceneMode.Add;
                    }
                })
        );
        defaultQuantityFlowable = flowable8;

        io.reactivex.rxkotlin.Flowables combinerOne = io.reactivex.rxkotlin.Flowables.INSTANCE;

        // combineLatest waits until both a type and a number have arrived, then rebuilds the text
        // whenever either changes.
        Flowable<String> flowable9 = Flowable.combineLatest(
                quantityTypeFlowable,
                defaultQuantityFlowable,
                new QuantityCombiner());
        Flowable<String> flowable10 = flowable9.observeOn(schedulerProvider.uiScheduler());
        quantityText = flowable10;

        Flowable<Boolean> flowable11 = quantityTypeFlowable.map(DecimalFlagMapper.INSTANCE);
        isDecimal = flowable11;

        // A single value fixed at construction, since the scene mode never changes.
        Flowable<Boolean> flowable12 = Flowable.just(this.sceneMode instanceof SceneMode.Edit).observeOn(schedulerProvider.uiScheduler());
        isEditMode = flowable12;

        // Each delete request emits a fresh callback; calling it pushes a confirmation, so nothing
        // is deleted until the view calls it.
        Flowable<Function0<Unit>> flowable13 = deleteActionProcessor.map(new Function<Unit, Function0<Unit>>() {
            @Override
            public final Function0<Unit> apply(Unit it) {
                return new DeleteAction();
            }

            final class DeleteAction extends Lambda<Unit> implements Function0<Unit> {

                @Override
                public Unit invoke() {
                    emitConfirmDelete();
                    return Unit.INSTANCE;
                }

                public final void emitConfirmDelete() {
                    confirmedDeleteProcessor.onNext(Unit.INSTANCE);
                }

                DeleteAction() {
                    super(0);
                }
            }
        }).observeOn(schedulerProvider.uiScheduler());
        deleteAction = flowable13;

        // The loaded product, not the edited one, is deleted; in Add mode the load source is
        // empty, so no product is paired and no delete runs. switchMap drops a still-running
        // delete when another confirmation arrives.
        Flowable<Object> flowable14 = io.reactivex.rxkotlin.FlowablesKt.withLatestFrom(confirmedDeleteProcessor, productFlowable).switchMap(new Function<Pair<? extends Unit, ? extends ShoppingProduct>, Flowable<Object>>() {
            @Override
            public final Flowable apply(Pair<? extends Unit, ? extends ShoppingProduct> pair) {
                ShoppingProduct product = pair.component2();
                ShoppingListRepository shoppingListRepository = ShoppingListEditPresenter.this.shoppingListsDao;
                return shoppingListRepository.deleteShoppingProduct(product);
            }
        }).observeOn(schedulerProvider.uiScheduler());
        confirmedDelete = flowable14;

        io.reactivex.rxkotlin.Flowables combinerTwo = io.reactivex.rxkotlin.Flowables.INSTANCE;
        // Baseline for change detection: the empty product first, then the loaded product in Edit
        // mode.
        Flowable<ShoppingProduct> flowable15 = productFlowable.startWith(emptyProduct());
        // combineLatest stays silent until quantityProcessor has received text, so saving stays
        // disabled until updateQuantity has been called at least once.
        Flowable<Boolean> flowable16 = Flowable.combineLatest(flowable15, productUpdates, quantityProcessor, new ProductValidityCombiner());
        // startWith(false) gives the view a disabled save state before any input.
        Flowable<Boolean> flowable17 = flowable16.startWith(Boolean.valueOf(false)).observeOn(schedulerProvider.uiScheduler());
        canSave = flowable17;

        // Each save tap takes the newest edited product; taps made before it has a value are
        // dropped.
        Flowable<ShoppingProduct> flowable18 = saveActionProcessor.withLatestFrom(productUpdates, new LatestProductSelector());
        // Add mode inserts a copy stamped with the scene id; Edit mode updates the product as
        // edited. switchMap drops a still-running write when a new save tap arrives.
        Flowable<Object> flowable19 = flowable18.switchMap(new Function<ShoppingProduct, Flowable<Object>>() {
            @Override
            public final Flowable apply(ShoppingProduct product) {
                // Bitmask 16379 keeps every field except the list id
                return ShoppingListEditPresenter.this.sceneMode instanceof SceneMode.Add
                        ? ShoppingListEditPresenter.this.shoppingListsDao.insertShoppingProduct(ShoppingProduct.copy$default(product, 0L, null,
                        ShoppingListEditPresenter.this.sceneMode.getId(), false, null, 0.0, null, null, null, null, null, null, null, null, 16379, null))
                        : ShoppingListEditPresenter.this.shoppingListsDao.updateShoppingProduct(product);
            }
        }).observeOn(schedulerProvider.uiScheduler());
        saveAction = flowable19;
    }

    /**
     * Seed for the transform scan and the first baseline for canSave; each call builds a new
     * instance.
     */
    private ShoppingProduct emptyProduct() {
        // Bitmask 16377 leaves the unlisted fields at their defaults
        return new ShoppingProduct(0L, "", -1L, false, null, 0, null, null, null, null, null, null, null, null, 16377, null);
    }

    public final Flowable<String> getProductName() {
        return productName;
    }

    public final Flowable<String> getQuantityText() {
        return quantityText;
    }

    public final Flowable<ShoppingProductQuantity> getQuantityTypes() {
        return quantityTypeFlowable;
    }

    public final Flowable<?> getSaveAction() {
        return saveAction;
    }

    /**
     * Only emits a callback through getDeleteAction; the delete itself waits until that callback
     * is called.
     */
    public final void requestDelete() {
        deleteActionProcessor.onNext(Unit.INSTANCE);
    }

    public final void decrement() {
        decrementProcessor.onNext(Unit.INSTANCE);
    }

    public final void increment() {
        incrementProcessor.onNext(Unit.INSTANCE);
    }

    public final void save() {
        saveActionProcessor.onNext(Unit.INSTANCE);
    }

    public final Flowable<Boolean> isDecimalFlow() {
        return isDecimal;
    }

    public final Flowable<Boolean> isEditModeFlow() {
        return isEditMode;
    }

    public final Flowable<Boolean> getCanSave() {
        return canSave;
    }

    public final Flowable<Function0<Unit>> getDeleteAction() {
        return deleteAction;
    }

    public final Flowable<?> getConfirmedDelete() {
        return confirmedDelete;
    }

    public final Flowable<org.funktionale.option.Option<File>> getImageFile() {
        return imageFileFlowable;
    }

    public final void updateName(String name) {
        nameProcessor.onNext(name);
    }

    /**
     * The text is parsed into the edited product's quantity and is also passed raw to the save
     * check, which rejects empty text.
     */
    public final void updateQuantity(String quantity) {
        quantityProcessor.onNext(quantity);
    }

    public final void updateQuantityType(ShoppingProductQuantity quantityType) {
        quantityTypeProcessor.onNext(quantityType);
    }
}
