/*
 * A presenter that turns submitted queries, typed text, favourite clicks and brochure clicks into
 * Rx streams for a view to subscribe to. Each query passes through queryProcessor into the held
 * searchResponseEither, which fetches again when the address or language changes; results, adapter
 * items, title, errors and the progress flag all come from it. Typed text is debounced into
 * suggestions. Favourite clicks feed one shared toggle stream, which either offers a subscribe
 * action routed through shopSubscribeProcessor or unsubscribes the shop. Properties initialise in
 * declaration order, so each stream must stay below the fields it reads.
 */
package com.torritro.folderfan.presenter.search

import android.content.res.Resources
import com.torritro.allefolders.R
import com.torritro.folderfan.ui.brochures.BrochureItem
import com.torritro.folderfan.search.items.SearchHeaderItem
import com.torritro.folderfan.favourites.FavoriteShopAdapterItem
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.SearchResponse
import com.torritro.folderfan.api.models.SearchSuggestionsResponse
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.RefreshTransformers
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.flowableMapRightValues
import com.torritro.folderfan.common.flowableOnlyLeft
import com.torritro.folderfan.common.flowableOnlyRight
import com.torritro.folderfan.common.flowableSwitchMapRight
import com.torritro.folderfan.common.flowableSwitchMapRightWithEither
import com.torritro.folderfan.common.hold
import com.torritro.folderfan.common.rx.passIfNotValidRegional
import com.torritro.folderfan.common.rx.passIfValidRegional
import com.torritro.folderfan.common.rxlog.RxLogTransformers
import com.torritro.folderfan.common.tracking.GridPadder
import com.torritro.folderfan.db.VisitedBrochuresDao
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.repository.FavouriteShopsRepository
import com.torritro.folderfan.repository.SearchDao
import com.torritro.folderfan.repository.ShopSubscriptionRepository
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.rxkotlin.combineLatest
import org.funktionale.either.Either
import timber.log.Timber
import javax.inject.Inject

/**
 * Constructor parameters without val are read only by property initialisers below, so they are not
 * kept as fields.
 */
class SearchPresenter @Inject constructor(
    resources: Resources,
    private val searchDao: SearchDao,
    private val visitedBrochuresDao: VisitedBrochuresDao,
    private val scheduler: SchedulerProvider,
    favouritesDao: FavouriteShopsRepository,
    shopSubscriptionDao: ShopSubscriptionRepository,
    appPreferences: AppPreferences,
    gridRecyclerPageHelper: GridPadder
) {

    fun getProgressState() = progressState

    fun getSearchResponses(): Flowable<*> = searchResponses

    fun getSearchAdapterItems() = searchAdapterItems

    fun getSearchErrors() = searchErrors

    fun getSearchResultsTitle() = searchResultsTitle

    fun getFavouriteToggles() = favouriteToggles

    fun getShopSubscriptions(): Flowable<*> = shopSubscriptions

    /**
     * Subscribes at once on every call; the caller owns the returned disposable and must dispose
     * it to stop the unsubscribe work.
     */
    fun getFavouriteErrors() = io.reactivex.disposables.CompositeDisposable(favouriteErrors.flowableOnlyRight().subscribe())

    fun getBrochureOpenStates() = brochureOpenStates

    fun getQueryChanges(): FlowableProcessor<String> = queryChangedProcessor

    fun getSuggestions(): Flowable<List<String>> = suggestions

    fun getOpenedBrochures() = openedBrochures

    fun search(query: String) {
        Timber.w("Search with query=$query")
        // Also makes progressState emit true before the search answers.
        queryProcessor.onNext(query)
    }

    private fun emitShopSubscription(shopId: String) {
        shopSubscribeProcessor.onNext(shopId)
    }

    private fun toBrochureItem(brochure: Brochure): BrochureItem {
        // Starts as unread (true) and turns false once the visited-brochure lookup emits anything;
        // if that lookup emits nothing, the item stays unread.
        val unread = visitedBrochuresDao.getBrochure(brochure.id).toObservable()
            .subscribeOn(scheduler.ioScheduler()).map { false }.startWith(true)
            .observeOn(scheduler.uiScheduler())
        return BrochureItem(brochure, openBrochureProcessor, true, isUnread = unread)
    }

    private fun toShopItem(shop: Shop, favouriteIds: List<String>): FavoriteShopAdapterItem {
        return FavoriteShopAdapterItem(
            shop,
            favouriteProcessor,
            favouriteIds.contains(shop.id)
        )
    }

    /**
     * Exact, case-insensitive matches are collected in list order and then each is moved to index
     * 0, so their order is reversed. For example, [A, shopX, brochureX] typed "x" gives
     * [brochureX, shopX, A].
     */
    private fun MutableList<Any>.moveMatchesToFront(typedValue: String) {
        val typedClean = typedValue.lowercase()
        mapNotNull {
            when (it) {
                // Checking if shopNames exactly match typedValue
                is Shop -> if (it.name.lowercase() == typedClean) it else null
                // Checking if brochure shop name exactly match typedValue
                is Brochure -> if (it.shop.name.lowercase() == typedClean) it else null
                else -> null
            }
        }.forEach { element ->
            remove(element)
            // remove deletes the first equal element, so a duplicate entry moves only one copy.
            add(0, element)
        }
    }

    private val refreshProcessor: FlowableProcessor<Any> = PublishProcessor.create<Any>()
    private val queryProcessor: FlowableProcessor<String> = PublishProcessor.create<String>()
    // Keeps the last clicked shop: the toggle's answer reads it back (take(1)) to subscribe or unsubscribe.
    private val favouriteProcessor: FlowableProcessor<FavoriteShopAdapterItem> =
        BehaviorProcessor.create<FavoriteShopAdapterItem>()
    private val openBrochureProcessor: FlowableProcessor<Brochure> = PublishProcessor.create<Brochure>()
    private val shopSubscribeProcessor: FlowableProcessor<String> = PublishProcessor.create<String>()
    private val queryChangedProcessor: FlowableProcessor<String> = PublishProcessor.create<String>()

    private val locationFlowable = appPreferences.observeAddress()
    /**
     * skip(1) drops the first address emission, so only later address changes trigger a new
     * search.
     */
    private val locationDebounced = locationFlowable.skip(1)
    private val refreshFlowable = Flowable.merge(
        refreshProcessor,
        locationDebounced,
        appPreferences.observeLanguageChanges()
    )

    /**
     * Every query-based stream reads this held stream, so results, title and progress all refer to
     * the same query.
     */
    private val queryFlowable = queryProcessor.hold()

    private val searchResponseEither: Flowable<Either<Throwable, QueryWithResponse>> =
        queryFlowable.switchMap { query ->
            if (query.isNotEmpty()) {
                // Results are paired with the query that produced them, and the search is run
                // again whenever refreshFlowable emits.
                searchDao.search(query)
                    .flowableMapRightValues {
                        QueryWithResponse(query, it)
                    }
                    .compose(RefreshTransformers.INSTANCE.refreshOn(refreshFlowable))
            } else Flowable.just(Either.right(QueryWithResponse(query, SearchResponse())))
        }.hold()

    /**
     * Only text left unchanged for 500 ms is looked up, and switchMap drops the answer of an older
     * lookup once newer text arrives.
     */
    private val suggestionsEither = queryChangedProcessor
        .debounce(500, TimeUnit.MILLISECONDS, scheduler.uiScheduler())
        .switchMap { query ->
            if (query.isEmpty()) {
                Flowable.just(Either.right(SearchSuggestionsResponse()))
            } else {
                searchDao.searchSuggestions(query)
            }
        }

    /**
     * Errors fold to an empty list, so a failed lookup clears the suggestions and is not reported
     * as an error.
     */
    private val suggestions: Flowable<List<String>> =
        suggestionsEither.map { searchResponseEither ->
            searchResponseEither.fold(EmptyListOnError, SuggestionsToNames)
        }.observeOn(scheduler.uiScheduler())

    private val favouriteIds = favouritesDao.favouriteShopIds
        .subscribeOn(scheduler.ioScheduler()).hold()

    private val searchResponses: Flowable<*> = searchResponseEither
        .flowableOnlyRight()
        .observeOn(scheduler.uiScheduler())

    /**
     * Needs both a response and the favourite ids before emitting, and then rebuilds the whole
     * list when either one changes.
     */
    private val searchAdapterItems: Flowable<List<BaseAdapterItem>> =
        searchResponseEither.flowableOnlyRight().combineLatest(favouriteIds)
            .map { (queryWithResponse, favouriteShopIds) ->
                val items = mutableListOf<Any>()
                // Shops that have brochures are left out
                items.addAll(queryWithResponse.response.shops.filter { it.brochuresCount == 0 })
                // Brochures take priority; products are used only when the response has no
                // brochures.
                if (queryWithResponse.response.brochures.isNotEmpty()) {
                    items.addAll(queryWithResponse.response.brochures)
                } else {
                    items.addAll(queryWithResponse.response.products)
                }
                // Shops matching exactly user typed value should always be on top
                items.moveMatchesToFront(queryWithResponse.query)
                // An empty query with nothing found skips arrangeItems and returns an empty list.
                val shouldFilter = queryWithResponse.query.isEmpty() && items.isEmpty()
                if (shouldFilter) {
                    emptyList<BaseAdapterItem>()
                } else {
                    // Shops get their favourite flag from the latest favourite ids, so toggling a
                    // favourite rebuilds the items.
                    gridRecyclerPageHelper.arrangeItems(items.filter { it is Brochure || it is Shop }.map {
                        if (it is Brochure) toBrochureItem(it) else toShopItem(it as Shop, favouriteShopIds)
                    })
                }
            }.observeOn(scheduler.uiScheduler())

    /**
     * Header items are left out of the count, so three brochures plus one header show 3.
     * withLatestFrom emits only after a query has been held.
     */
    private val searchResultsTitle = (
        searchAdapterItems.map { it.count { it !is SearchHeaderItem } }).withLatestFrom(
        queryFlowable
    ).map { (counter, query) ->
        resources.getString(R.string.search_results_format).format(counter, query)
    }

    private val searchErrors = searchResponseEither
        .flowableOnlyLeft()
        .observeOn(scheduler.uiScheduler())

    /**
     * True for each submitted query and false for each answer, whether it is a result or an error.
     */
    private val progressState = Flowable.merge(
        queryProcessor.map { true },
        searchResponseEither.map { false })
        .compose(RxLogTransformers.INSTANCE.logTransformer("Search", "Progress"))
        .observeOn(scheduler.uiScheduler())

    /**
     * Brochure clicks are split by regional validity of the current address; valid ones go here
     * and the rest go to brochureOpenStates.
     */
    private val openedBrochures = openBrochureProcessor.passIfValidRegional(locationFlowable)
    private val brochureOpenStates = openBrochureProcessor
        .passIfNotValidRegional(locationFlowable)
        .doOnNext {
            // Stops counting at 6, so the stored click count never goes above 6.
            if (appPreferences.getBrochureClickCount() < 6) {
                appPreferences.incrementBrochureClicks()
            }
        }

    /**
     * share() lets favouriteToggles and favouriteErrors use one toggle call per click instead of
     * each subscribing to it separately.
     */
    private val favouritesActions: Flowable<Either<Throwable, Boolean>> = favouriteProcessor
        .switchMap { item ->
            favouritesDao.toggleFavourite.invoke(item.shop.id)
        }
        .share()

    // First is the shop name, second is the action that subscribes to the shop's notifications
    private val favouriteToggles = favouritesActions.flowableSwitchMapRight { isFavourite ->
        if (isFavourite) {
            // No subscribe prompt when the toggle reports true; favouriteErrors handles that case
            // by unsubscribing.
            Flowable.empty()
        } else {
            // take(1) reads the clicked shop back from the BehaviorProcessor; the returned lambda
            // subscribes only when the view invokes it.
            favouriteProcessor
                .take(1)
                .map { it.shop.name to { emitShopSubscription(it.shop.id) } }
        }
    }.flowableOnlyRight().observeOn(scheduler.uiScheduler())

    private val shopSubscriptions: Flowable<*> = shopSubscribeProcessor
        .switchMap(shopSubscriptionDao::subscribe)
        .observeOn(scheduler.uiScheduler())

    private val favouriteErrors = favouritesActions
        .flowableSwitchMapRightWithEither { isFavourite ->
            if (isFavourite) {
                // Need to unsubscribe
                favouriteProcessor
                    .take(1)
                    .switchMap { shopSubscriptionDao.unsubscribe(it.shop.id) }
            } else {
                Flowable.empty()
            }
        }

    /**
     * Keeps the query next to its response, so moving matches to the front and the title use the
     * query that was actually searched.
     */
    private data class QueryWithResponse(val query: String, val response: SearchResponse)
}

/**
 * Shop names come first, followed by the plain suggestion strings; duplicates are not removed.
 */
private val SuggestionsToNames = fun(searchResponse: SearchSuggestionsResponse): List<String> {
    val shopNames = searchResponse.shops.map { it.name }
    return mutableListOf<String>().apply {
        addAll(shopNames)
        addAll(searchResponse.suggestions)
    }
}

/**
 * The error is ignored and the suggestions become empty.
 */
private val EmptyListOnError = fun(throwable: Throwable): List<String> = listOf()
