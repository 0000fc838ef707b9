/*
 * Builds the navigation drawer's reactive streams from contest, category, visit and shop
 * subscription data, plus click subjects that the view pushes into. Default items come from the
 * contest stream. Category items are ordered by visits and spliced after the categories entry, and
 * drawerItems merges both lists. Scene requests on openSceneSubject are resolved into drawer items
 * against the latest list. No field is subscribed here, and clicks change preferences or open
 * scenes only while the Disposable from subscribeToEvents is alive.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Category
import com.torritro.folderfan.common.FolderSection
import com.torritro.folderfan.common.RefreshTransformers
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import com.torritro.folderfan.common.drawer.DrawerCategoryItem
import com.torritro.folderfan.common.drawer.DrawerItemFactory
import com.torritro.folderfan.common.flowableOnlyRight
import com.torritro.folderfan.common.singleMapToEitherWithError
import com.torritro.folderfan.common.singleOnlyRight
import com.torritro.folderfan.db.CategoryVisit
import com.torritro.folderfan.db.CategoryVisitsDao
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.presenter.settings.startscreen.SelectedScreen
import com.torritro.folderfan.repository.CategoryDao
import com.torritro.folderfan.repository.ContestRepository
import com.torritro.folderfan.repository.ShopSubscriptionRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

class NavDrawerPresenter @Inject constructor(
        contestDao: ContestRepository,
        categoryDao: CategoryDao,
        schedulerProvider: SchedulerProvider,
        categoryVisitsDao: CategoryVisitsDao,
        shopSubscriptionDao: ShopSubscriptionRepository,
        private val appPreferences: AppPreferences,
        private val contestSuccessObservable: Observable<Unit>
) {
    /**
     * Not merged into ratingClickEvents, so a positive rate click on its own does not set the
     * rating alert flag in subscribeToEvents.
     */
    private val ratePositiveClicks: Subject<Any> = PublishSubject.create<Any>()
    private val suggestionsClicks: Subject<Any> = PublishSubject.create<Any>()
    private val rateAbortClicks: Subject<Any> = PublishSubject.create<Any>()
    private val storeRatingClicks: Subject<Any> = PublishSubject.create<Any>()
    private val ratingDismissals: Subject<Any> = PublishSubject.create<Any>()
    private val countryCodeChanges: Subject<Any> = PublishSubject.create<Any>()
    private val alternativeAppClicks: Subject<Any> = PublishSubject.create<Any>()
    private val alertClicks: Subject<Any> = PublishSubject.create<Any>()
    /**
     * Handed to every item the factory and DrawerCategoryItem build here, and merged into
     * drawerAdapterItems; a PublishProcessor replays nothing, so only emissions made while
     * drawerAdapterItems is subscribed come through.
     */
    private val drawerItemsSubject: FlowableProcessor<DrawerAdapterItem> = PublishProcessor.create()

    /**
     * LATEST keeps only the newest contest state when the consumer lags. Nothing is shared, so
     * categoryDrawerItems, drawerItems and selectedDrawerItems each start their own contestFlow
     * subscription.
     */
    private val defaultDrawerItems = contestDao.contestFlow
            .toFlowable(BackpressureStrategy.LATEST)
            .map { container ->
                DrawerItemFactory.createDefaultItems(drawerItemsSubject, container.isRight())
            }
            .observeOn(schedulerProvider.uiScheduler())

    /**
     * Drops empty category lists and is re-run on each new visit list, because combineLatest fires
     * on either source, so a visit change alone re-orders the items; the last combineLatest hands
     * CategoriesInserter (category items, default items) in that order.
     */
    private val categoryDrawerItems =
            categoryDao.categories
                    .subscribeOn(schedulerProvider.databaseScheduler())
                    .compose(RefreshTransformers.INSTANCE.refreshOn(appPreferences.observeLanguageChanges()))
                    .flowableOnlyRight()
                    .filter(NonEmptyCategoriesPredicate)
                    .combineLatest(categoryVisitsDao.getCategoryVisits())
                    .map { (categories, visits) ->
                        val categoryDrawerItems = mutableListOf<DrawerCategoryItem>()
                        val orderedCategoriesList = orderCategoriesByVisits(categories, visits)

                        val iterator = orderedCategoriesList.iterator()
                        while (iterator.hasNext()) {
                            val category = iterator.next()
                            categoryDrawerItems.add(DrawerCategoryItem(category.name, category.id, drawerItemsSubject))
                        }
                        categoryDrawerItems
                    }
                    // combineLatest, not withLatestFrom: categories that arrive before the contest
                    // answer would otherwise be dropped, and the drawer would never show them.
                    .combineLatest(defaultDrawerItems)
                    .observeOn(schedulerProvider.uiScheduler())
                    .map(CategoriesInserter)

    /**
     * share() gives all subscribers one subscription to the four merged subjects;
     * subscribeToEvents turns any of these clicks into the rating alert being marked shown.
     */
    private val ratingClickEvents =
            Observable.merge(
                    rateAbortClicks,
                    suggestionsClicks,
                    ratingDismissals,
                    storeRatingClicks)
                    .share()

    /**
     * An alert click or an alternative app click both count as an answer; subscribeToEvents then
     * marks the alternative app alert shown.
     */
    private val alternativeAppAnswers =
            Observable.merge(alertClicks, alternativeAppClicks).share()

    private val shopSubscriptionState = shopSubscriptionDao.clearBadge()

    /**
     * Both sources emit whole lists, first the default list alone and then, once categories
     * arrive, the list with them spliced in, so each emission replaces the previous list.
     */
    private val drawerItems = Flowable.merge(defaultDrawerItems, categoryDrawerItems)

    /**
     * firstOrError takes only the first default list, so the start screen is chosen once and later
     * contest changes do not re-select it.
     */
    private val selectedDrawerItems =
            defaultDrawerItems
                    .firstOrError()
                    .singleMapToEitherWithError()
                    .singleOnlyRight()
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .map { items ->
                        val id = when (appPreferences.getSelectedScreen()) {
                            SelectedScreen.NEW_BROCHURES ->
                                R.id.action_offers

                            SelectedScreen.CATEGORIES ->
                                R.id.action_categories

                            SelectedScreen.FAVORITES ->
                                R.id.action_favorites
                        }
                        // Id first, list second: the order in which ItemByIdFinder unpacks.
                        Pair(id, items)
                    }
                    .map(ItemByIdFinder)
                    .observeOn(schedulerProvider.uiScheduler())

    private val openSceneSubject: FlowableProcessor<FolderSection> = PublishProcessor.create()

    /**
     * A scene request is mapped to a menu id, paired with the latest drawerItems list and matched,
     * e.g. FAVORITES becomes the action_favorites item. withLatestFrom drops requests made before
     * drawerItems emits, and an id missing from that list makes ItemByIdCombiner throw and ends
     * this stream with an error.
     */
    private val drawerAdapterItems =
            Flowable.merge(
                    drawerItemsSubject,
                    openSceneSubject
                            .map(SceneToMenuIdMapper)
                            .withLatestFrom(drawerItems, ItemByIdCombiner()))

    /**
     * fromCallable defers the preference read to subscription on the background scheduler; the
     * result passes only if the alert was not shown and at least 10 sessions ran, e.g. 9 sessions
     * completes empty, 10 emits false.
     */
    private val ratingAlertShown =
            Observable.fromCallable {
                appPreferences.isRatingAlertShown()
            }
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .filter { ratingAlertShown ->
                        !ratingAlertShown && appPreferences.getSessionCount() >= 10
                    }
                    .observeOn(schedulerProvider.uiScheduler())

    /**
     * Each country change re-reads the alternative app alert flag off the UI thread; only a false
     * flag, meaning not yet shown, reaches the view.
     */
    private val alternativeCountryCodeChanges =
            countryCodeChanges
                    .observeOn(schedulerProvider.backgroundScheduler())
                    .map {
                        appPreferences.isAlternativeAppAlertShown()
                    }
                    .filter(NotShownFilter)
                    .observeOn(schedulerProvider.uiScheduler())

    /**
     * The map reads isFirstRun before doOnNext clears it, so only the first emission can be true.
     * On a first run a live contest gives true, and an error gives false through NoErrorPredicate;
     * either way the flag is cleared, and later emissions give false and are filtered out.
     */
    private val contestVisible = contestDao
            .contestFlow
            .map {
                // A live contest is only shown on the first run; errors hide it
                it.fold(NoErrorPredicate) {
                    it.live && appPreferences.isFirstRun()
                }
            }
            .doOnNext {
                if (appPreferences.isFirstRun())
                    appPreferences.setFirstRun(false)
            }
            .filter(IdentityBooleanFilter)
            .observeOn(schedulerProvider.uiScheduler())

    // Visited categories come first, most visited on top; the rest keep their order
    private fun orderCategoriesByVisits(categories: List<Category>, visits: List<CategoryVisit>): List<Category> {
        // Works on a copy, leaving the caller's list untouched. Example: categories [A, B, C] with
        // visits X:9, B:5, A:2, where X matches no category, sort to X, B, A; X is skipped and the
        // result is [B, A, C]. sortedWith is stable, so equal counts keep their order.
        val categoriesList: MutableList<Category> = ArrayList(categories)
        val orderedCategoriesList = mutableListOf<Category>()
        for (visit in visits.sortedWith(PriorityComparator())) {
            val category = categoriesList.firstOrNull { it.id == visit.categoryId }
            if (category != null) {
                orderedCategoriesList.add(category)
                // Once removed, the category is not found by a second visit row for it, so each
                // category is placed once.
                categoriesList.remove(category)
            }
        }
        orderedCategoriesList.addAll(categoriesList)
        return orderedCategoriesList
    }

    /**
     * Both this and getAlternativeAppClicks return the same subject.
     */
    fun getAlternativeAppRequests() = alternativeAppClicks

    fun getAlertClicks() = alertClicks

    fun getAlternativeAppClicks() = alternativeAppClicks

    fun getCountryCodeChanges() = countryCodeChanges

    fun getContestSuccessObservable() = contestSuccessObservable

    fun getSelectedDrawerItems() = selectedDrawerItems

    fun getDrawerItems() = drawerItems

    fun getDrawerAdapterItems() = drawerAdapterItems

    fun getOpenSceneSubject() = openSceneSubject

    fun getRatingDismissals() = ratingDismissals

    fun getStoreRatingClicks() = storeRatingClicks

    fun getRateAbortClicks() = rateAbortClicks

    fun getSuggestionsClicks() = suggestionsClicks

    fun getRatePositiveClicks() = ratePositiveClicks

    fun getContestVisible() = contestVisible

    fun getAlternativeCountryCodeChanges() = alternativeCountryCodeChanges

    fun getRatingAlertShown() = ratingAlertShown

    fun getAlternativeAppAnswers() = alternativeAppAnswers

    fun getRatingClickEvents() = ratingClickEvents

    /**
     * Same subject as getRatePositiveClicks; getStoreRatingSubject likewise matches getStoreRatingClicks.
     */
    fun getRatePositiveSubject() = ratePositiveClicks

    fun getStoreRatingSubject() = storeRatingClicks

    /**
     * Disposing the result stops all four subscriptions. A suggestions click does two things:
     * through ratingClickEvents it marks the rating alert shown, and here it also sends
     * SUGGESTIONS to openSceneSubject.
     */
    fun subscribeToEvents(): Disposable {
        return CompositeDisposable(
                ratingClickEvents
                        .subscribe { appPreferences.setRatingAlertShown(true) },
                suggestionsClicks
                        .subscribe { getOpenSceneSubject().onNext(FolderSection.SUGGESTIONS) },
                alternativeAppAnswers
                        .subscribe { appPreferences.setAlternativeAppAlertShown(true) },
                shopSubscriptionState.subscribe()
        )
    }
}
