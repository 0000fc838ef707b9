/*
 * Builds the whole favourites screen in the constructor as a graph of RxJava Flowables over the
 * favourite shops repository, the shop subscription repository and app preferences. Favourite
 * brochures are loaded, mapped to grid items and shown; when that list is empty the screen
 * switches to a list of shops the user can mark as favourites, and a save then adds and deletes
 * ids and refreshes. Public methods only push events into PublishProcessors, while getters expose
 * derived streams for the view. The selection set, page counter and load-more flag are mutable
 * state shared by several callbacks, and subscribe() must run for the refresh, save and
 * unsubscribe side effects to happen.
 */
package com.torritro.folderfan.favourites;

import android.content.Context;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.allefolders.R;
import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.api.models.FavouriteShopsRequest;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.RefreshTransformers;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.adapter.EmptyStateItem;
import com.torritro.folderfan.common.rx.PageMath;
import com.torritro.folderfan.common.rx.RxExtensionsKt;
import com.torritro.folderfan.common.rxlog.DataLoader;
import com.torritro.folderfan.common.rxlog.PaginationOperators;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.common.tracking.GridPadder;
import com.torritro.folderfan.db.VisitedBrochuresDao;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.repository.FavouriteShopsRepository;
import com.torritro.folderfan.repository.ShopSubscriptionRepository;
import com.torritro.folderfan.brochures.BrochureListBase;
import com.torritro.folderfan.ui.brochures.BrochureItem;

import org.funktionale.either.Either;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

/**
 * Extends BrochureListBase for the item mapper, brochure stream, read marker and unread-count
 * streams used below.
 */
public final class FavouritesPresenter extends BrochureListBase {

    private final FavouriteShopsRepository favouriteDao;
    private final ShopSubscriptionRepository shopSubscriptionDao;
    /**
     * Manual refresh signals from refresh(); merged with preference changes into refreshFlowable.
     */
    private final FlowableProcessor<Object> refreshSubject;
    /**
     * Receives toggled shop items; it is handed to every FavoriteShopAdapterItem and read by the
     * selection check, which updates selectedShopIds first.
     */
    private final FlowableProcessor<FavoriteShopAdapterItem> selectedFavouriteSubject;

    /**
     * One event per emitSave() call; each becomes a save request built from the current selection.
     */
    private final FlowableProcessor<Object> saveClickedSubject;
    /**
     * Page numbers from loadMore(), fed to the shop pagination.
     */
    private final FlowableProcessor<Integer> loadMoreSubject;
    /**
     * Gets false whenever a favourite brochure list is mapped, which switches the loading state
     * off.
     */
    private final FlowableProcessor<Boolean> loadingSubject;

    /**
     * Ids added by the latest successful save; filled only by the subscription set up in
     * subscribe().
     */
    private final FlowableProcessor<List<String>> favouriteIdsSubject;
    /**
     * Id lists from onShopIdsSelected(); each new list replaces the previous subscribeToShops
     * call.
     */
    private final FlowableProcessor<List<String>> shopIdsSubject;

    private final Flowable<Either<Throwable, List<BaseAdapterItem>>> brochureResponse;
    private final Flowable<Boolean> contentLoading;

    /**
     * Last page number given to a non-empty shop page; read by loadMore() and reset to 0 by
     * resetLoadMoreCounter().
     */
    private final AtomicInteger pageCounter;
    /**
     * True while the latest favourite brochure list is empty, so more shops are requested only in
     * the shop-list mode.
     */
    private final AtomicBoolean canLoadMore;
    /**
     * The working selection: seeded with saved favourite ids when the shop list is built, changed
     * by item toggles, cleared on every refresh signal and copied into each save request. A
     * CopyOnWriteArraySet lets the selection check iterate it while other callbacks change it.
     */
    private final Set<String> selectedShopIds;
    private final Function1<List<Shop>, DataLoader<Shop>> shopsToPageMapper;
    private final Flowable<Address> preferencesChanged;
    private final Flowable<Address> refreshTrigger;
    private final Flowable<Object> refreshFlowable;
    private final Flowable<Either<Throwable, DataLoader<Shop>>> shopsResponse;
    private final Flowable<List<String>> favouritesChanged;
    private final Flowable<Either<Throwable, List<Brochure>>> favouriteBrochuresResponse;
    private final Flowable<Either<Throwable, List<BaseAdapterItem>>> favouriteShopsResponse;
    private final Flowable<Either<Throwable, List<BaseAdapterItem>>> brochuresOrShopsResponse;
    private final Flowable<Pair<FavouriteShopsRequest, List<String>>> saveRequest;
    private final Flowable<Either<Throwable, List<String>>> saveAddResponse;
    private final Flowable<Either<Throwable, List<String>>> saveDeleteResponse;
    private final Flowable<Either<Throwable, Object>> saveResponse;
    private final Flowable<?> shopNotifications;
    private final Flowable<Boolean> selectionState;
    private final Flowable<Boolean> emptyState;
    private final Flowable<Brochure> brochureClicks;
    private final Flowable<Brochure> brochureOpened;
    private final Flowable<List<BaseAdapterItem>> successList;
    private final Flowable<Object> saveResults;
    private final Flowable<Throwable> errors;
    private final Flowable<Boolean> successFlowable;
    /**
     * Connectable, so shop pages reach its subscribers only after connect() is called on it.
     */
    private final ConnectableFlowable<DataLoader<Shop>> shopsPublisher;
    private final Flowable<Boolean> loadingState;
    private final Flowable<ContentType> contentType;
    private final Flowable<List<String>> favouriteIds;

    @Inject
    public FavouritesPresenter(FavouriteShopsRepository favDao,
                        ShopSubscriptionRepository shopSubscriptionDao,
                        SchedulerProvider scheduler,
                        VisitedBrochuresDao visitedBrochuresDao,
                        AppPreferences appPreferences,
                        final Context context,
                        DateFormatter dateValidityHelper,
                        final GridPadder gridRecyclerPageHelper) {
        // The base gets the IO and main-thread schedulers, plus the visited-brochure store, the
        // date helper and the preferences.
        super(visitedBrochuresDao,
                scheduler.ioScheduler(),
                scheduler.mainThreadScheduler(),
                dateValidityHelper,
                appPreferences);

        this.favouriteDao = favDao;
        this.shopSubscriptionDao = shopSubscriptionDao;
        refreshSubject = PublishProcessor.create();
        selectedFavouriteSubject = PublishProcessor.create();
        saveClickedSubject = PublishProcessor.create();
        loadMoreSubject = PublishProcessor.create();
        loadingSubject = PublishProcessor.create();
        favouriteIdsSubject = PublishProcessor.create();
        shopIdsSubject = PublishProcessor.create();
        pageCounter = new AtomicInteger();
        canLoadMore = new AtomicBoolean();
        selectedShopIds = new CopyOnWriteArraySet<>();
        // An empty page of shops gets page number -1, every other page the next counter value
        shopsToPageMapper = new Function1<List<Shop>, DataLoader<Shop>>() {

            @Override
            public final DataLoader<Shop> invoke(List<Shop> shops) {
                int pageNumber = -1;
                if (!shops.isEmpty()) {
                    // The counter advances only for non-empty pages: after a reset, pages of 5, 0
                    // and 3 shops get the numbers 1, -1 and 2.
                    pageNumber = pageCounter.incrementAndGet();
                }
                return new DataLoader<>(shops, 0, pageNumber, 0, false, 26, null);
            }
        };
        preferencesChanged = appPreferences.observeAddress();
        // Drops the first address emission, so only later address changes act as refresh triggers.
        refreshTrigger = preferencesChanged.skip(1L);
        // Manual refreshes, later address changes, language changes and brochure option changes
        // all count as the same kind of refresh signal.
        Flowable merge = Flowable.merge(refreshSubject, refreshTrigger, appPreferences.observeLanguageChanges(), appPreferences.observeBrochureOptionChanges());
        refreshFlowable = merge;
        // Shops are paged by loadMoreSubject through shopsToPageMapper and loaded on the IO
        // scheduler.
        Flowable paginate = favDao
                .observeShops()
                .compose(PaginationOperators.INSTANCE
                        .paginate(loadMoreSubject,
                                shopsToPageMapper))
                .subscribeOn(scheduler.ioScheduler());
        shopsResponse = EitherRxKt.flowableBehaviorRefCount(paginate);

        Flowable<List<String>> favouritesChangedCombined = favDao.getFavouriteShopIds()
                .subscribeOn(scheduler.ioScheduler());
        favouritesChanged = EitherRxKt.flowableBehaviorRefCount(favouritesChangedCombined);
        // Every change of the saved favourite ids starts a new favourite brochure query; switchMap
        // drops the previous one.
        Flowable flatMap = favouriteDao.getFavouriteShopIds()
                .switchMap(new Function<List<String>, Flowable<?>>() {

                    @Override
                    public final Flowable apply(List<String> it) {
                        return favouriteDao.observeFavouriteBrochures();
                    }
                });
        favouriteBrochuresResponse = EitherRxKt.flowableBehaviorRefCount(flatMap);
        // An empty list is given as the fallback here; load errors still reach getErrors() through
        // favouriteBrochuresResponse itself.
        Flowable responseFlowable = EitherRxKt.flowableMapToRightOr(favouriteBrochuresResponse, CollectionsKt.emptyList())
                .map(new Function<List<Brochure>, List>() {

                    @Override
                    public final List apply(List<Brochure> brochures) {
                        // This map runs for each brochure list, so each arrival switches the
                        // loading state off.
                        loadingSubject.onNext(false);
                        canLoadMore.set(brochures.isEmpty());
                        GridPadder pageHelper = gridRecyclerPageHelper;
                        // Each brochure goes through the base item mapper, and the padder then
                        // arranges the grid items.
                        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(brochures, 10));
                        for (Brochure brochure : brochures) {
                            list.add((BrochureItem) getItemMapper().invoke(brochure));
                        }
                        return pageHelper.arrangeItems(list);
                    }
                });
        Flowable favouriteBrochures = EitherRxKt.flowableMapToEitherWithError(responseFlowable)
                .compose(RefreshTransformers.INSTANCE.refreshOn(refreshFlowable));
        brochureResponse = EitherRxKt.flowableBehaviorRefCount(favouriteBrochures);
        Flowable onlyRightBrochures = EitherRxKt.flowableOnlyRight(brochureResponse);
        Flowable filterListEmpty = RxExtensionsKt.filterListEmpty(onlyRightBrochures);
        // Each brochure list that passes filterListEmpty restarts the shop-list pipeline through
        // switchMap.
        Flowable favouriteShops = filterListEmpty
                .switchMap(new Function<List, Flowable>() {

                    @Override
                    public final Flowable apply(List it) {
                        // withLatestFrom emits only when a shop page arrives, paired with the
                        // newest favourite ids. Nothing comes out until favouritesChanged has
                        // emitted once, and a change of favourites alone does not rebuild the
                        // list.
                        Flowable combineLatest = io.reactivex.rxkotlin.FlowablesKt.withLatestFrom(EitherRxKt.flowableOnlyRight(shopsResponse), favouritesChanged)
                                .map(new Function<Pair<DataLoader<Shop>, List<String>>, List>() {

                                    @Override
                                    public final List apply(Pair<DataLoader<Shop>, List<String>> pair) {
                                        DataLoader<Shop> shopLoader = pair.component1();
                                        List<String> favouriteShopIds = pair.component2();
                                        List shopItems;
                                        // Saved favourites count as selected, so an untouched list
                                        // compares equal to the saved state; adding ids that are
                                        // already in the set has no effect.
                                        selectedShopIds.addAll(favouriteShopIds);
                                        if (!shopLoader.getData().isEmpty()) {
                                            // With no saved favourites the user gets the plain
                                            // instruction; with some, the text for favourites that
                                            // have no brochures.
                                            String string = context.getString(favouriteShopIds.isEmpty() ? R.string.favorite_shops_instruction : R.string.favorite_shops_no_brochures_instruction);
                                            List instructionItem = CollectionsKt.listOf(new TitleAdapterItem(string));
                                            Iterable shopLoader1 = shopLoader.getData();
                                            Collection shopItems1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(shopLoader1, 10));
                                            Iterator iterator = shopLoader1.iterator();
                                            while (iterator.hasNext()) {
                                                Shop element = (Shop) iterator.next();
                                                // Marks the item as a favourite when its shop id is
                                                // among the saved ids.
                                                boolean favorite = favouriteShopIds.contains(element.getId());
                                                FlowableProcessor favouriteSelected = selectedFavouriteSubject;
                                                FavoriteShopAdapterItem item1 = new FavoriteShopAdapterItem(
                                                        element, favouriteSelected,
                                                        favorite);
                                                shopItems1.add(item1);
                                            }
                                            // The result is the title item followed by one item
                                            // per shop; for example, 3 shops give 4 items.
                                            shopItems = CollectionsKt.plus((Collection) instructionItem, (Iterable) shopItems1);
                                        } else {
                                            // An empty shop page yields a single empty-state item
                                            // instead.
                                            String string = context.getString(R.string.no_favor_brochures);
                                            shopItems = CollectionsKt.listOf(new EmptyStateItem(string,
                                                    R.style.TextAppearance_Empty));
                                        }
                                        return shopItems;
                                    }
                                });
                        return EitherRxKt.flowableMapToEitherWithError(combineLatest);
                    }
                });
        favouriteShopsResponse = favouriteShops;

        // Forwards brochure results and shop-list results as they come; the view tells them apart
        // through getContentType().
        Flowable merged = Flowable.merge(brochureResponse, favouriteShopsResponse);
        Flowable scheduledMerged = merged
                .subscribeOn(scheduler.ioScheduler())
                .observeOn(scheduler.mainThreadScheduler());
        brochuresOrShopsResponse = EitherRxKt.flowableBehaviorRefCount(scheduledMerged);

        Flowable saveClicked = saveClickedSubject
                .map(new Function<Object, FavouriteShopsRequest>() {

                    @Override
                    public final FavouriteShopsRequest apply(Object it) {
                        // Copies the selection at click time; the newsletter decision is always
                        // false.
                        return new FavouriteShopsRequest(CollectionsKt.toList(selectedShopIds), false);
                    }
                });
        // Pairs each click with the latest saved ids; share() lets the add and delete branches use
        // one upstream subscription.
        saveRequest = io.reactivex.rxkotlin.FlowablesKt.withLatestFrom(saveClicked, favouritesChanged)
                .share();
        Flowable flatMap2 = saveRequest
                .switchMap(new Function<Pair<FavouriteShopsRequest, List<String>>, Flowable<?>>() {

                    @Override
                    public final Flowable apply(Pair<FavouriteShopsRequest, List<String>> tuple) {
                        FavouriteShopsRequest request = tuple.component1();
                        List<String> currentFavIds = tuple.component2();
                        // Example: selection {a, b} and saved [b, c] give [a] to add here and [c]
                        // to delete below.
                        List<String> itemsToAdd = itemsToAdd(request.getShopIds(),
                                currentFavIds);
                        // With nothing to add, a success holding the empty list is emitted without
                        // a repository call; otherwise a successful update is replaced by the
                        // added ids.
                        Flowable flowable = itemsToAdd.isEmpty() ?
                                Flowable.just(Either.Companion.right(itemsToAdd)) :
                                EitherRxKt.flowableMapRightValues(favouriteDao
                                        .updateFavouriteShops(new FavouriteShopsRequest(itemsToAdd, request.getNewsletterDecision())),
                                        new AddedIdsMapper(itemsToAdd));

                        return flowable;
                    }
                });
        Flowable addFlowable = flatMap2
                .subscribeOn(scheduler.ioScheduler());
        saveAddResponse = EitherRxKt.flowableBehaviorRefCount(addFlowable);

        Flowable flatMap3 = saveRequest
                .switchMap(new Function<Pair<FavouriteShopsRequest, List<String>>, Flowable<?>>() {

                    @Override
                    public final Flowable apply(Pair<FavouriteShopsRequest, List<String>> tuple) {
                        Flowable flowable;
                        FavouriteShopsRequest request = tuple.component1();
                        List<String> currentFavIds = tuple.component2();
                        List<String> itemsToDelete = itemsToDelete(request.getShopIds(), currentFavIds);
                        // Same shape as the add branch: with nothing to delete an empty success is
                        // emitted at once, otherwise the removed ids replace a successful result.
                        if (itemsToDelete.isEmpty()) {
                            flowable = Flowable.just(Either.Companion.right(itemsToDelete));
                        } else {
                            flowable = EitherRxKt.flowableMapRightValues(
                                    favouriteDao.deleteFavouriteShops(itemsToDelete),
                                    new RemovedIdsMapper(itemsToDelete));
                        }
                        return flowable;
                    }
                });
        Flowable deleteFlowable = flatMap3
                .subscribeOn(scheduler.ioScheduler());
        saveDeleteResponse = EitherRxKt.flowableBehaviorRefCount(deleteFlowable);

        // zip waits for one result from each branch. ResultMerger then returns the add error if
        // there is one, else the delete error, else a success holding a new Object.
        Flowable zipped = Flowable
                .zip(saveAddResponse, saveDeleteResponse, new ResultMerger());
        saveResponse = EitherRxKt.flowableBehaviorRefCount(zipped);

        Flowable shopFlowable = shopIdsSubject
                .switchMap(new Function<List<String>, Flowable<?>>() {

                    @Override
                    public final Flowable apply(List<String> it) {
                        return shopSubscriptionDao.subscribeToShops(it);
                    }
                })
                .observeOn(scheduler.mainThreadScheduler());
        shopNotifications = shopFlowable;

        // doOnNext updates selectedShopIds before combineLatest gets the item, so the check below
        // reads the new selection.
        Flowable<FavoriteShopAdapterItem> selectedFavourite = selectedFavouriteSubject
                .doOnNext(new Consumer<FavoriteShopAdapterItem>() {

                    @Override
                    public final void accept(FavoriteShopAdapterItem it) {
                        if (it.isSelected()) {
                            selectedShopIds.add(it.getShop().getId());
                        } else {
                            selectedShopIds.remove(it.getShop().getId());
                        }
                    }
                });
        // combineLatest emits only after the shop list, the saved ids and a first toggle have all
        // arrived; after that it emits on any of them.
        Flowable combineLatestOperator = Flowable.combineLatest(favouriteShopsResponse, favouritesChanged, selectedFavourite,
                new Function3<Either<Throwable, List<BaseAdapterItem>>, List<String>, FavoriteShopAdapterItem, Boolean>() {

            // True when the selection differs from the saved favourites in either direction
            @Override
            public final Boolean apply(Either<Throwable, List<BaseAdapterItem>> t1, List<String> t2, FavoriteShopAdapterItem t3) {
                boolean hasAdded = false;
                // Example: selection {a, b} and saved [a]; b is not saved, so the result is true.
                for (String id : selectedShopIds) {
                    if (!t2.contains(id)) {
                        hasAdded = true;
                        break;
                    }
                }
                boolean changed = true;
                if (!hasAdded) {
                    boolean hasRemoved = false;
                    // Example: selection {a} and saved [a, b] give true, while selection {a, b}
                    // and saved [b, a] give false because order is ignored.
                    for (String id : t2) {
                        if (!selectedShopIds.contains(id)) {
                            hasRemoved = true;
                            break;
                        }
                    }
                    if (!hasRemoved) {
                        changed = false;
                    }
                }
                return changed;
            }
        });
        // Starts at false because nothing is emitted before the first toggle; repeats are dropped,
        // so the view sees only flips.
        Flowable distinctUntilChanged = combineLatestOperator
                .startWith(Boolean.valueOf(false))
                .distinctUntilChanged();
        Flowable selection = distinctUntilChanged
                .observeOn(scheduler.mainThreadScheduler());
        selectionState = selection;

        Flowable empty = brochureResponse
                .observeOn(scheduler.mainThreadScheduler());
        Flowable emptyFlowable = EitherRxKt.flowableOnlyRight(empty);
        // True for each successful brochure list that is empty.
        emptyState = emptyFlowable
                .map(EmptyBrochuresMatcher.INSTANCE);

        brochureClicks = RxExtensionsKt.passIfNotValidRegional(getBrochureStream(), preferencesChanged);

        // Opening a brochure first marks it read, then counts the click.
        brochureOpened = RxExtensionsKt.passIfValidRegional(getBrochureStream(), preferencesChanged)
                .doOnNext(getReadMarker())
                .doOnNext(new PageCountUpdater(appPreferences));

        successList = EitherRxKt.flowableOnlyRight(brochuresOrShopsResponse);

        saveResults = EitherRxKt.flowableOnlyRight(saveResponse);

        // Combines failures of the shown list, of the favourite brochure load (HTTP 401 filtered
        // out) and of saving.
        errors = Flowable.merge(
                EitherRxKt.flowableOnlyLeft(brochuresOrShopsResponse),
                EitherRxKt.flowableOnlyLeft(favouriteBrochuresResponse)
                        .filter(NonUnauthorizedFilter.INSTANCE),
                EitherRxKt.flowableOnlyLeft(saveResponse));

        // Starts at true and becomes false with the first successful list; later lists repeat
        // false.
        successFlowable = successList
                .map(NeverMatchList.INSTANCE)
                .startWith(Boolean.valueOf(true))
                .observeOn(scheduler.mainThreadScheduler());

        Flowable onlyRight = EitherRxKt.flowableOnlyRight(shopsResponse);
        // Only the last shop page of a 250 ms burst is passed on.
        shopsPublisher = onlyRight
                .debounce(250L, TimeUnit.MILLISECONDS)
                .publish();

        // Refresh signals give true, while each shown list, save result or mapped brochure list
        // gives false. distinctUntilChanged keeps only changes, so refresh, refresh, list yields
        // true, false.
        Flowable loading = Flowable.merge(Flowable
                .merge(
                        brochuresOrShopsResponse,
                        saveResults)
                .map(NeverMatchAny.INSTANCE), refreshFlowable
                .map(AlwaysMatch.INSTANCE), loadingSubject)
                .distinctUntilChanged();

        loadingState = loading
                .doOnEach(RefreshProgressLogger.INSTANCE)
                .observeOn(scheduler.mainThreadScheduler());

        // Emits the content kind only when it switches between brochures and shops.
        Flowable flowable = EitherRxKt.flowableOnlyRight(brochuresOrShopsResponse)
                .map(ContentTypeMapper.INSTANCE)
                .distinctUntilChanged()
                .observeOn(scheduler.mainThreadScheduler());
        contentType = (Flowable<ContentType>) flowable;

        // Each successful brochure list replaces the previous inner stream; the resulting Eithers
        // are folded by EitherBooleanMapper, where an error gives false.
        flowable = EitherRxKt.flowableSwitchMapRight(favouriteBrochuresResponse,
            new Function1<List<Brochure>, Flowable<Boolean>>() {

                @Override
                public final Flowable<Boolean> invoke(List<Brochure> it) {
                    // Page size 6 is used for both the page count and the remainder; 14 brochures
                    // leave a remainder of 2, so LastPageMatcher gives true when the current page
                    // equals the page count minus one.
                    int pages = PageMath.pageCount(it.size(), 6);
                    int remainder = it.size() % 6;
                    // Unread-count updates after the first are delayed 800 ms and map to false,
                    // while each page from the unread-count processor is checked by
                    // LastPageMatcher.
                    Flowable pageChanges = Flowable
                            .merge(
                                    getUnreadCountUpdates()
                                            .skip(1L)
                                            .delay(800L, TimeUnit.MILLISECONDS)
                                            .map(NeverMatch.INSTANCE),
                                    getUnreadCountProcessor()
                                        .map(new LastPageMatcher(pages, remainder)));
                    return pageChanges;
                }
            })
                .map(EitherBooleanMapper.INSTANCE)
                .distinctUntilChanged()
                .observeOn(scheduler.mainThreadScheduler());
        contentLoading = flowable;

        // Exposes the processor itself, so it emits added ids only after subscribe() has wired the
        // save results.
        favouriteIds = favouriteIdsSubject;
    }

    public final Flowable<Brochure> getBrochureClicks() {
        return brochureClicks;
    }

    public final Flowable<Boolean> getSuccessFlowable() {
        return successFlowable;
    }

    public final Flowable<Boolean> getLoadingState() {
        return loadingState;
    }

    public final Flowable<Boolean> getSelectionState() {
        return selectionState;
    }

    public final Flowable<Boolean> getEmptyState() {
        return emptyState;
    }

    public final Flowable<List<String>> getFavouriteIds() {
        return favouriteIds;
    }

    public final Flowable<ContentType> getContentType() {
        return contentType;
    }

    public final Flowable<?> getShopNotifications() {
        return shopNotifications;
    }

    public final Flowable<List<BaseAdapterItem>> getSuccessList() {
        return successList;
    }

    /**
     * Goes through refreshFlowable, so it clears the selection once subscribed, switches loading
     * on and feeds the refreshOn step of the brochure load.
     */
    public final void refresh() {
        refreshSubject.onNext(new Object());
    }

    /**
     * After this, the next non-empty shop page is numbered 1.
     */
    public final void resetLoadMoreCounter() {
        Timber.w("Reset current state for more loader");
        this.pageCounter.getAndSet(0);
    }

    /**
     * The save runs only while saveResponse has a subscriber, such as the one made by subscribe().
     */
    public final void emitSave() {
        saveClickedSubject.onNext(new Object());
    }

    /**
     * Bundles four subscriptions so one dispose ends them all: refresh signals clear the
     * selection, every save response calls refresh(), non-empty added ids go to
     * favouriteIdsSubject, and non-empty removed ids are unsubscribed from shops.
     */
    public final Disposable subscribe() {
        return new CompositeDisposable(
                refreshFlowable
                    .subscribe(new Consumer<Object>() {

                        @Override
                        public final void accept(Object it) {
                            selectedShopIds.clear();
                        }
                    }),
                saveResponse
                    .subscribe(new Consumer<Either<? extends Throwable, ? extends Object>>() {

                        @Override
                        public final void accept(Either<? extends Throwable, ? extends Object> response) {
                            // Runs for failed saves too, so the list is reloaded either way.
                            refresh();
                        }
                    }),
                RxExtensionsKt.filterListNotEmpty(EitherRxKt.flowableOnlyRight(saveAddResponse))
                    .subscribe(new Consumer<List<String>>() {

                        @Override
                        public final void accept(List<String> it) {
                            favouriteIdsSubject.onNext(it);
                        }
                    }),
                RxExtensionsKt.filterListNotEmpty(EitherRxKt.flowableOnlyRight(saveDeleteResponse))
                    .switchMap(new Function<List<String>, Flowable<?>>() {

                        @Override
                        public final Flowable apply(List<String> it) {
                            // switchMap ends an unfinished unsubscribe call when new removed ids
                            // arrive.
                            return shopSubscriptionDao.unsubscribeFromShops(it);
                        }
                    }).subscribe());
    }

    /**
     * Sends the current counter without changing it; the counter moves only when shopsToPageMapper
     * receives a non-empty page.
     */
    public final void loadMore() {
        if (canLoadMore.get()) {
            Timber.w("Load more shops " + this.pageCounter);
            loadMoreSubject.onNext(pageCounter.get());
        }
    }

    public final Flowable<Boolean> getContentLoading() {
        return contentLoading;
    }

    public final Flowable<Throwable> getErrors() {
        return errors;
    }

    public final Flowable<Object> getSaveResults() {
        return saveResults;
    }

    public final ConnectableFlowable<DataLoader<Shop>> getShopsPublisher() {
        return shopsPublisher;
    }

    public final Flowable<Brochure> getBrochureOpened() {
        return brochureOpened;
    }

    /**
     * ContentTypeMapper returns only BROCHURES or SHOPS.
     */
    public enum ContentType {
        UNKNOWN,
        BROCHURES,
        SHOPS
    }

    /**
     * Saved ids missing from the new selection, in saved order; for example, new [a] and saved [a,
     * c] give [c].
     */
    private List<String> itemsToDelete(List<String> newFavIds, List<String> currentFavIds) {
        ArrayList result = new ArrayList();
        for (Object element : currentFavIds) {
            if (!newFavIds.contains((String) element)) {
                result.add(element);
            }
        }
        return result;
    }

    public final void onShopIdsSelected(List<String> shopIds) {
        shopIdsSubject.onNext(shopIds);
    }

    /**
     * Sends the page straight to the repository's shop processor, bypassing loadMoreSubject,
     * canLoadMore and pageCounter.
     */
    public final void requestPage(int page) {
        this.favouriteDao.getShopsProcessor().onNext(page);
    }

    /**
     * Selected ids not yet saved, in selection order; the selection comes from a set, so the
     * result has no duplicates.
     */
    private List<String> itemsToAdd(List<String> newFavIds, List<String> currentFavoriteIds) {
        ArrayList result = new ArrayList();
        for (Object element : newFavIds) {
            if (!currentFavoriteIds.contains((String) element)) {
                result.add(element);
            }
        }
        return result;
    }
}
