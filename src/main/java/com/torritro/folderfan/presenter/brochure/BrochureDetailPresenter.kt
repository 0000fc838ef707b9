package com.torritro.folderfan.presenter.brochure

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.location.Location
import android.net.Uri
import androidx.collection.SparseArrayCompat
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.api.models.Hotspot
import com.torritro.folderfan.api.models.HotspotStat
import com.torritro.folderfan.api.models.Page
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.analytics2.BrochureStatsSender
import com.torritro.folderfan.common.mapToRightOr
import com.torritro.folderfan.common.onlyLeft
import com.torritro.folderfan.common.onlyRight
import com.torritro.folderfan.common.singleMapToEitherWithError
import com.torritro.folderfan.common.tracking.DateFormatter
import com.torritro.folderfan.common.tracking.PageTimeTracker
import com.torritro.folderfan.prefs.DeviceStore
import com.torritro.folderfan.presenter.brochure.adapter.item.LandscapePageItem
import com.torritro.folderfan.presenter.brochure.landscape.MapPageHolderManager
import com.torritro.folderfan.presenter.brochure.landscape.SimilarBrochuresHolderManager
import com.torritro.folderfan.repository.BrochureRepository
import com.torritro.folderfan.repository.FavouriteShopsRepository
import com.torritro.folderfan.repository.ShopSubscriptionRepository
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * The state and actions of one shown brochure. Rows are what the pager shows: in portrait one
 * page each, in landscape the first page alone and then two pages side by side; after the
 * brochure's own pages come the similar brochures and the shop's page (both [AdditionalPage]s).
 * Page indices that the view sends and is sent are row indices.
 */
@BrochureScope
@JvmSuppressWildcards
class BrochureDetailPresenter @Inject constructor(
    @Named(BrochureFragmentModule.BROCHURE_ID) private val brochureId: String,
    @Named(BrochureFragmentModule.PAGE_ID) private val pageId: String,
    private val openSource: BrochureOpenSource,
    @Named(BrochureFragmentModule.LANDSCAPE) private val isLandscape: Boolean,
    private val imageSaver: (Bitmap) -> String,
    private val imageFetch: (String) -> Single<Bitmap>,
    private val pageSizeCache: SparseArrayCompat<RectF>,
    brochureRepository: BrochureRepository,
    private val favouriteShopsRepository: FavouriteShopsRepository,
    private val shopSubscriptionRepository: ShopSubscriptionRepository,
    private val statsSender: BrochureStatsSender,
    private val deviceStore: DeviceStore,
    private val pageTimeTracker: PageTimeTracker,
    private val schedulers: SchedulerProvider,
    context: Context
) {
    private class Content(val brochure: Brochure, val similar: List<Brochure>, val shops: List<Shop>, isLandscape: Boolean) {
        val pages: List<Page> = brochure.pages.orEmpty()
        val rows: List<Pair<Page, Page?>> =
            (if (isLandscape) listOf(0) + (1 until pages.size step 2) else pages.indices.toList())
                .filter { it < pages.size }
                .map { pages[it] to (if (isLandscape && it > 0) pages.getOrNull(it + 1) else null) } +
                listOfNotNull(
                    if (similar.isEmpty()) null else AdditionalPage(SIMILAR_PAGE) to null,
                    if (shops.isEmpty()) null else AdditionalPage(SHOP_PAGE) to null
                )

        fun rowOf(page: Page) = rows.indexOfFirst { it.first.id == page.id || it.second?.id == page.id }
    }

    private val feedbackPreferences = context.getSharedPreferences("brochure_feedback", Context.MODE_PRIVATE)
    private val dateFormatter = DateFormatter(context)

    val sendFeedbackSubject: Subject<Any> = PublishSubject.create()
    val resetSubject: Subject<Any> = PublishSubject.create()
    val hotspotOpenEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val favoriteEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val pauseEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val saveStateEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val nextPageEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val prevPageEvents: FlowableProcessor<Unit> = PublishProcessor.create()
    val pageIndexEvents: FlowableProcessor<Int> = BehaviorProcessor.createDefault(0)
    val hotspotClickedProcessor: FlowableProcessor<Pair<String, String>> = PublishProcessor.create()
    val hotspotTaps: FlowableProcessor<Hotspot> = PublishProcessor.create()
    private val pageTaps: FlowableProcessor<Unit> = PublishProcessor.create()
    private val thumbnailClicks: FlowableProcessor<Page> = PublishProcessor.create()
    private val similarClicks: FlowableProcessor<Brochure> = PublishProcessor.create()
    private val navigateClicks: FlowableProcessor<Shop> = PublishProcessor.create()
    private val websiteClicks: FlowableProcessor<Shop> = PublishProcessor.create()
    private val subscribeRequests: FlowableProcessor<String> = PublishProcessor.create()
    private val hideBoxRequests: FlowableProcessor<Unit> = PublishProcessor.create()
    private val shopItems = BehaviorProcessor.create<List<Shop>>()

    private val cutProcessor = BrochureSubjects.newCutProcessor()
    private val shareProcessor = BrochureSubjects.newShareProcessor()
    private val cutUriSubject = BrochureSubjects.newCutUriSubject()
    private val shareDetailsSubject = BrochureSubjects.newShareDetailsSubject()

    /** The host's menu pushes here to cut out the part of the page in view, or to share the brochure. */
    val cutPublisher = BrochureSubjects.cutPublisher(cutProcessor)
    val sharePublisher = BrochureSubjects.sharePublisher(shareProcessor)

    /** The saved cut-outs, and what to share. */
    val cutUriObservable: Observable<Uri> = BrochureSubjects.cutUriObservable(cutUriSubject)
    val shareDetailsObservable: Observable<ShareDetails> = BrochureSubjects.shareDetailsObservable(shareDetailsSubject)

    private val brochureResult = brochureRepository.brochureLoader(brochureId).brochure
        .observeOn(schedulers.mainThreadScheduler())
        .replay(1).refCount()
    private val shops = brochureRepository.shopsLoader(brochureId).shops
        .observeOn(schedulers.mainThreadScheduler())

    val brochureValueFlowable: Flowable<Brochure> = brochureResult.onlyRight()
    val errorFlowable: Flowable<Throwable> = brochureResult.onlyLeft()
    val shopsErrorFlowable: Flowable<Throwable> = shops.onlyLeft()
    val shopItemsFlowable: Flowable<List<Shop>> = shops.mapToRightOr(emptyList()).doOnNext(shopItems::onNext)

    private val similarFlowable: Flowable<List<Brochure>> = brochureRepository.similarBrochuresLoader(brochureId).similarBrochures
        .map { result -> result.fold({ emptyList<Brochure>() }, { it.brochures }) }
        .observeOn(schedulers.mainThreadScheduler())

    /** Handed on after the brochure reached every subscriber (the view's info box reads the brochure it stored). */
    val brochureWithSimilarFlowable: Flowable<Pair<Brochure, List<Brochure>>> =
        Flowables.combineLatest(brochureValueFlowable, similarFlowable).observeOn(schedulers.mainThreadScheduler()).share()

    private val contentFlowable: Flowable<Content> = Flowables.combineLatest(brochureWithSimilarFlowable, shopItems) { (brochure, similar), shops ->
        Content(brochure, similar, shops, isLandscape)
    }.replay(1).refCount()

    private val currentRow: Flowable<Pair<Int, Content>> =
        Flowables.combineLatest(pageIndexEvents.distinctUntilChanged(), contentFlowable)
            .filter { (row, content) -> row < content.rows.size }

    /** The brochure's own page that starts the row in view, or a failure on an additional page. */
    private val currentPage = currentRow.map { (row, content) -> PageResultMapper(content.rows[row].first) }

    val pageRowsFlowable: Flowable<List<BaseAdapterItem>> = contentFlowable.map { content ->
        content.rows.mapIndexed { row, pages ->
            when (pages.first.id) {
                SIMILAR_PAGE -> SimilarBrochuresHolderManager.Item(content.similar, similarClicks)
                SHOP_PAGE -> MapPageHolderManager.Item(content.shops.first(), navigateClicks, websiteClicks)
                else -> LandscapePageItem(brochureId, row, pages, pageTaps, fullscreenFlowable,
                    pageIndexEvents.filter { it == row }.map { Unit })
            }
        }
    }

    val thumbnailsFlowable: Flowable<List<BaseAdapterItem>> = contentFlowable.map { content ->
        content.pages.mapIndexed { index, page -> ThumbnailItem.Thumbnail(page, index + 1, thumbnailClicks) }
    }

    /** A page to scroll to, and whether to animate the scroll (not for a jump). */
    val currentPageIndexFlowable: Flowable<Pair<Int, Boolean>> = Flowable.merge(
        contentFlowable.take(1).map { content -> content.rows.indexOfFirst { it.first.id == pageId || it.second?.id == pageId } to false }
            .filter { it.first > 0 },
        nextPageEvents.withLatestFrom(currentRow) { _, (row, content) -> (row + 1) to content }
            .filter { (row, content) -> row < content.rows.size }.map { it.first to true },
        prevPageEvents.withLatestFrom(currentRow) { _, (row, _) -> row - 1 }.filter { it >= 0 }.map { it to true },
        thumbnailClicks.withLatestFrom(contentFlowable) { page, content -> content.rowOf(page) to false }
    ).doOnNext { (row, animated) -> if (!animated) pageIndexEvents.onNext(row) }

    val pageVisibleFlowable: Flowable<Boolean> = currentRow.map { (row, _) -> row > 0 }
    val pageAvailableFlowable: Flowable<Boolean> = currentRow.map { (row, content) -> row < content.rows.size - 1 }
    val counterVisibleFlowable: Flowable<Boolean> = currentPage.map { it.isRight() }.distinctUntilChanged()

    /** The number of the page in view and the brochure's page count, e.g. 3 to 12. */
    val normalPageFlowable: Flowable<Pair<Int, Int>> = currentPage.onlyRight()
        .withLatestFrom(contentFlowable) { page, content -> content.pages.indexOf(page) + 1 to content.pages.size }

    val toolbarTitleFlowable: Flowable<Pair<String, String>> = brochureValueFlowable
        .map { it.shop.name to dateFormatter.formatDateRange(it.activeFrom, it.expireAfter).toString() }

    val fullscreenFlowable: Flowable<Boolean> = pageTaps.scan(false) { fullscreen, _ -> !fullscreen }.replay(1).refCount()

    val hotspotFlowable: Flowable<Hotspot> = hotspotTaps

    val brochureSubject: Flowable<Brochure> = similarClicks

    val locationObservable: Observable<Location> = navigateClicks.toObservable()
        .filter { it.location?.lat != null && it.location.lng != null }
        .map { shop -> Location(shop.name).apply { latitude = shop.location!!.lat!!; longitude = shop.location.lng!! } }

    val shopLinkFlowable: Flowable<String> = websiteClicks.filter { it.websiteUrl != null }.map { it.websiteUrl!! }

    val hideBoxFlowable: Flowable<Unit> = hideBoxRequests
        .switchMap { Flowable.timer(INFO_BOX_SECONDS, TimeUnit.SECONDS, schedulers.computationScheduler()) }
        .map { Unit }
        .observeOn(schedulers.mainThreadScheduler())

    /** Every few pages turned in a brochure with ads. */
    val showAdFlowable: Flowable<Unit> = pageIndexEvents.distinctUntilChanged().skip(1)
        .withLatestFrom(brochureValueFlowable) { _, brochure -> brochure.showAds }
        .filter { it }
        .scan(0) { turns, _ -> turns + 1 }
        .filter { it > 0 && it % AD_PAGE_TURNS == 0 }
        .map { Unit }

    private val shopFavourite: Flowable<Boolean> = brochureValueFlowable.switchMap { brochure ->
        favouriteShopsRepository.favouriteShopIds.map { brochure.shop.id in it }.subscribeOn(schedulers.ioScheduler())
    }.observeOn(schedulers.mainThreadScheduler())

    /** The shop's favourite state after each toggle from the menu. */
    val favouriteStateFlowable: Flowable<Boolean> = favoriteEvents.withLatestFrom(brochureValueFlowable) { _, brochure -> brochure.shop.id }
        .switchMap { shopId -> favouriteShopsRepository.toggleFavourite(shopId).take(1).subscribeOn(schedulers.ioScheduler()) }
        .observeOn(schedulers.mainThreadScheduler())
        .onlyRight()
        .map { wasFavourite -> !wasFavourite }
        .share()

    val favoriteStatusFlowable: Flowable<Boolean> = Flowable.merge(shopFavourite, favouriteStateFlowable).distinctUntilChanged()

    /** After the shop is made a favourite: its name and the action that subscribes to its notifications. */
    val shopNotificationFlowable: Flowable<Pair<String, () -> Unit>> = favouriteStateFlowable.filter { it }
        .withLatestFrom(brochureValueFlowable) { _, brochure -> brochure.shop }
        .map { shop -> shop.name to { subscribeRequests.onNext(shop.id) } }

    /** Once a subscription is made, so the view can check that notifications are on. */
    val notificationsPromptFlowable: Flowable<Unit> = subscribeRequests
        .switchMap { shopSubscriptionRepository.subscribe(it) }
        .observeOn(schedulers.mainThreadScheduler())
        .onlyRight()

    /** Asks once for feedback when the reader reaches the end, unless it was answered before. */
    val feedbackReminderObservable: Observable<Boolean> = currentRow
        .filter { (row, content) -> row == content.rows.size - 1 }
        .take(1)
        .filter { !feedbackPreferences.getBoolean(FEEDBACK_ANSWERED, false) }
        .map { true }
        .toObservable()

    val feedbackObservable: Observable<Any> = sendFeedbackSubject.doOnNext { markFeedbackAnswered() }

    private val cuts = cutProcessor.withLatestFrom(currentRow) { _, (row, content) -> row to content.rows[row].first }
        .filter { (_, page) -> page !is AdditionalPage }
        .switchMapSingle { (row, page) ->
            imageFetch(page.imageUrl)
                .map { bitmap -> Uri.parse(imageSaver(cutOut(bitmap, pageSizeCache[row]))) }
                .subscribeOn(schedulers.ioScheduler())
                .singleMapToEitherWithError()
        }
        .observeOn(schedulers.mainThreadScheduler())
        .share()

    /** A cut-out that could not be saved. */
    val mergedErrorFlowable: Flowable<Throwable> = cuts.onlyLeft()

    /** The page times of the pages left behind, from each page turn and from each pause. */
    private val pageTimes: Flowable<Map<String, Float>> = Flowable.merge(
        currentPage.onlyRight().distinctUntilChanged { a, b -> a.id == b.id }
            .withLatestFrom(contentFlowable) { page, content ->
                pageTimeTracker.getPageRatios().also { pageTimeTracker.trackPageView(content.pages.indexOf(page), content.pages) }
            },
        pauseEvents.map { pageTimeTracker.getPageRatios().also { pageTimeTracker.resetTimers() } },
        saveStateEvents.map { pageTimeTracker.pauseAllTimers(); emptyMap<String, Float>() }
    ).filter { it.isNotEmpty() }

    val disposableFactory = DisposableFactory()

    inner class DisposableFactory {
        /** Runs what the presenter does by itself while the view is there. */
        fun create(): Disposable = CompositeDisposable(
            brochureValueFlowable.take(1).switchMap { statsSender.visitBrochure(brochureId, openSource) }.subscribe(),
            pageTimes.flatMapSingle { statsSender.sendPageTimes(brochureId, it) }.subscribe(),
            hotspotClickedProcessor.flatMap { (id, hotspotId) ->
                statsSender.sendHotspotStats(id, HotspotStat(deviceStore.deviceInfo.deviceId, hotspotId, HOTSPOT_OPENED))
            }.subscribe(),
            hotspotOpenEvents.withLatestFrom(hotspotClickedProcessor.timestamp(TimeUnit.MILLISECONDS)) { _, clicked -> clicked }
                .flatMapSingle { statsSender.sendHotspotTime(it.value().second, (System.currentTimeMillis() - it.time()) / 1000f) }
                .subscribe(),
            favouriteStateFlowable.filter { !it }.withLatestFrom(brochureValueFlowable) { _, brochure -> brochure.shop.id }
                .switchMap { shopSubscriptionRepository.unsubscribe(it) }.subscribe(),
            cuts.onlyRight().subscribe(cutUriSubject::onNext),
            shareProcessor.withLatestFrom(brochureValueFlowable, normalPageFlowable.startWith(1 to 1)) { _, brochure, (page, _) ->
                ShareDetails(brochure.shop.name, page)
            }.subscribe(shareDetailsSubject::onNext),
            resetSubject.subscribe { markFeedbackAnswered() }
        )
    }

    fun triggerHideBox() = hideBoxRequests.onNext(Unit)

    private fun markFeedbackAnswered() = feedbackPreferences.edit().putBoolean(FEEDBACK_ANSWERED, true).apply()

    /** The part of the page in [visible] (fractions of its size), or the whole page when not zoomed. */
    private fun cutOut(page: Bitmap, visible: RectF?): Bitmap {
        val part = RectF(0f, 0f, 1f, 1f).apply { if (visible != null && !intersect(visible)) set(0f, 0f, 1f, 1f) }
        val left = (part.left * page.width).toInt()
        val top = (part.top * page.height).toInt()
        return Bitmap.createBitmap(page, left, top,
            maxOf(1, (part.right * page.width).toInt() - left), maxOf(1, (part.bottom * page.height).toInt() - top))
    }

    private companion object {
        const val SIMILAR_PAGE = "similar-brochures"
        const val SHOP_PAGE = "shop"
        const val HOTSPOT_OPENED = "open"
        const val FEEDBACK_ANSWERED = "answered"
        const val INFO_BOX_SECONDS = 3L
        const val AD_PAGE_TURNS = 5
    }
}
