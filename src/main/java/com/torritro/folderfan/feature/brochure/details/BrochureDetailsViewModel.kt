/*
 * Drives the brochure viewer screen. On creation it reads the brochure id, start page, optional
 * page id and visit source from the SavedStateHandle and builds an Initial state from them and
 * from remote config. It then loads the brochure, its pages and the shopping lists in parallel and
 * swaps in a Loaded state. Each state change runs in a compareAndSet retry loop that copies the
 * fields of the latest state, so concurrent updates from background coroutines are not
 * overwritten. As the user pages, opens and closes hotspots, shares or leaves and returns, the UI
 * calls the track methods, which turn page and hotspot open timestamps kept in two concurrent maps
 * into elapsed-second statistics.
 */
package com.torritro.folderfan.feature.brochure.details

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.AdsRepository
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsScreen
import brochuremodel.BrochureFilter
import brochuremodel.BrochureModels.BrochureDetails
import brochurerepository.BrochureRepository
import com.torritro.folderfan.api.models.AdDisplayAt
import com.torritro.folderfan.api.models.CustomAd
import com.torritro.folderfan.repository.model.BrochureVisitStatistic
import core.AppDispatchers
import core.Clock
import datamodel.ApiResult
import datamodel.HotspotStatistic
import datamodel.PageStatistic
import hotspotmodel.Hotspot.ShoppingListSelection
import hotspotrepository.HotspotRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pagemodel.BrochurePage
import pagerepository.PageRepository
import preferences.AppPreferences
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigFlag
import shopmodel.BrochureSummary
import shoppinglistmodel.ShoppingListItem
import shoppinglistrepository.ShoppingListRepository
import shoprepository.LocationRepository
import statistics.BrochureStatisticRepository
import statistics.HotspotStatisticRepository
import statistics.PageStatisticRepository
import tracking.AccuratTracker
import tracking.AdTracking
import tracking.TrackingEvent
import viewer.HotspotsResult
import viewer.LastPageResult
import viewer.ShareEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

/**
 * cacheDir only holds images written for sharing, and filesDir is handed to the shopping list
 * repository when an item is added. remoteConfigHelper is not kept as a field; it is read once,
 * while the initial state is built.
 */
internal class BrochureDetailsViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val coroutineDispatchers: AppDispatchers,
    private val clock: Clock,
    private val cacheDir: File,
    private val filesDir: File,
    private val brochureRepository: BrochureRepository,
    private val shopRepository: LocationRepository,
    private val pageRepository: PageRepository,
    private val hotspotRepository: HotspotRepository,
    private val shoppingListRepository: ShoppingListRepository,
    private val adsRepository: AdsRepository,
    private val analytics: Analytics,
    private val hotspotStatisticRepository: HotspotStatisticRepository,
    private val brochureStatisticRepository: BrochureStatisticRepository,
    private val pageStatisticRepository: PageStatisticRepository,
    private val cyrifenTracker: AccuratTracker,
    private val appPreferences: AppPreferences,
    remoteConfigHelper: RemoteConfig
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when the navigation arguments lack id, page or
     * source, so the view model cannot be built without them; only pageId may be absent.
     */
    private val brochureId: String = checkNotNull(savedStateHandle["id"])
    private val page: Int = checkNotNull(savedStateHandle["page"])
    private val pageId: String? = savedStateHandle["pageId"]
    private val source: BrochureVisitStatistic.Source = checkNotNull(savedStateHandle["source"])

    /**
     * Maps a visible page id to the clock.now() value when it became visible. It is a concurrent
     * map because it is written both on the caller's thread (closeHotspot,
     * trackReturnFromBackground) and in background coroutines.
     */
    private val pageOpenTimes = ConcurrentHashMap<String, Long>()
    /**
     * Maps a hotspot id to the time it was opened; the entry is removed once its duration has been
     * reported in trackHotspotTimes.
     */
    private val hotspotOpenTimes: MutableMap<String, Long> = ConcurrentHashMap()
    private val dateFormatter = DateTimeFormatter.ofPattern("dd/MM")

    /**
     * The offer, selected hotspot and page id come straight from saved state, so a recreated view
     * model restores a hotspot that was open before.
     */
    private val mutableState = MutableStateFlow<BrochureDetailsUiState>(
        BrochureDetailsUiState.Initial(
            page,
            savedStateHandle["offer"],
            if (remoteConfigHelper.isEnabled(RemoteConfigFlag.ENABLE_GIF_ANIMATION)) {
                // The loop limit is read from remote config only when animation is enabled.
                BrochureDetailsUiState.GifMode.Animated(
                    remoteConfigHelper.getNumber(RemoteConfigFlag.GIF_MAX_LOOPS).toInt()
                )
            } else {
                BrochureDetailsUiState.GifMode.Static
            },
            if (remoteConfigHelper.getString(RemoteConfigFlag.BROCHURE_BANNER_POSITION) == "bottom") {
                BrochureDetailsUiState.BannerPosition.BOTTOM
            } else {
                BrochureDetailsUiState.BannerPosition.TOP
            },
            savedStateHandle["selectedHotspot"],
            pageId
        )
    )
    val uiState = mutableState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val mutableShareEvents = MutableSharedFlow<ShareEvent>()
    val shareEvents = mutableShareEvents.asSharedFlow()

    private val mutableMessages = MutableSharedFlow<String>()
    val messages = mutableMessages.asSharedFlow()

    init {
        loadBrochure()
    }

    /**
     * Also called again after a favourite toggle, so the Loaded state is rebuilt from fresh
     * repository data.
     */
    private fun loadBrochure() {
        viewModelScope.launch(coroutineDispatchers.background) {
            // The three requests run concurrently; awaiting them in sequence only orders the reads
            // of their results.
            val brochure = async { brochureRepository.getBrochure(brochureId) }
            val pages = async { pageRepository.getPages(brochureId) }
            val shoppingLists = async { shoppingListRepository.getShoppingLists() }

            val brochureResult = brochure.await()

            val pagesResult = pages.await()

            val shoppingListsResult = shoppingLists.await()

            // If either the brochure call or the pages call fails, the state is left as it was. A
            // failed shopping list result is still passed on as it is.
            if (brochureResult is ApiResult.Success && pagesResult is ApiResult.Success) {
                val pages = pagesResult.data
                // Returns -1 when pageId is null or matches no page, and the page index from saved
                // state is then kept. For example, pageId "p7" found at index 4 opens page 4
                // whatever "page" said.
                val initialPage = pages.indexOfFirst {
                    it.id == pageId
                }
                var oldState: BrochureDetailsUiState
                var newState: BrochureDetailsUiState
                // If another update changes the state between reading and writing, compareAndSet
                // fails and the Loaded state is rebuilt from the newer value.
                do {
                    oldState = mutableState.value
                    val page = if (initialPage == -1) {
                        oldState.page
                    } else {
                        initialPage
                    }
                    // Fetched inside the loop, so each retry requests the ad again.
                    val ad = adsRepository.getAd(
                        AdDisplayAt.BROCHURE_ABOVE,
                        brochureResult.data.shop.adId
                    )
                    newState = BrochureDetailsUiState.Loaded(
                        page,
                        oldState.offer,
                        oldState.gifMode,
                        oldState.position,
                        brochureResult.data,
                        pages,
                        oldState.hotspot,
                        shoppingListsResult,
                        ad,
                        appPreferences.consent.isEnabled,
                        oldState.pageId,
                    )
                } while (!mutableState.compareAndSet(
                        oldState,
                        newState,
                    )
                )
            }
        }
    }

    /**
     * Launched on viewModelScope's default dispatcher rather than the background one. The shopping
     * list result replaces the old one, and every other field is copied from the current state.
     */
    private fun refreshShoppingLists() {
        viewModelScope.launch {
            val shoppingLists = shoppingListRepository.getShoppingLists()
            var oldState: BrochureDetailsUiState
            var newState: BrochureDetailsUiState
            do {
                oldState = mutableState.value
                // Before the first successful load there is no brochure or pages, so the refresh
                // is dropped rather than building a partial Loaded state.
                val brochure = oldState.brochure ?: return@launch
                val pages = oldState.pages ?: return@launch
                newState = BrochureDetailsUiState.Loaded(
                    oldState.page,
                    oldState.offer,
                    oldState.gifMode,
                    oldState.position,
                    brochure,
                    pages,
                    oldState.hotspot,
                    shoppingLists,
                    oldState.ad,
                    appPreferences.consent.isEnabled,
                )
            } while (!mutableState.compareAndSet(
                    oldState,
                    newState,
                )
            )
        }
    }

    /**
     * A failed request becomes an empty HotspotsResult, so the viewer never sees the error.
     */
    suspend fun loadHotspotsForPage(
        pageId: String,
        filter: BrochureFilter,
    ): HotspotsResult = when (val result = hotspotRepository.getHotspots(pageId, filter)) {
        is ApiResult.Success -> HotspotsResult(result.data)
        is ApiResult.Failure -> HotspotsResult()
    }

    /**
     * Two paths. Shops with ads enabled get similar brochures, shop locations and an ad for each
     * section. Other shops get only similar brochures and their ad.
     */
    suspend fun loadLastPage(
        brochure: BrochureDetails,
    ): LastPageResult = if (brochure.shop.isAdEnabled) {
        // coroutineScope waits for all four children; a failed API result becomes a null section
        // instead of cancelling its siblings.
        coroutineScope {
            val similarBrochures = async { brochureRepository.getSimilarBrochures(brochure.id) }
            val locations = async { shopRepository.getLocations(brochure.shop.id) }
            val similarBrochuresAd = async {
                adsRepository.getAd(AdDisplayAt.BROCHURE_END_INTERESTING, brochure.shop.adId)
            }
            val locationsAd = async {
                adsRepository.getAd(AdDisplayAt.BROCHURE_END_LOCATIONS, brochure.shop.adId)
            }

            val similarBrochuresResult = when (val result = similarBrochures.await()) {
                is ApiResult.Success -> result.data
                is ApiResult.Failure -> null
            }
            val locationsResult = when (val result = locations.await()) {
                is ApiResult.Success -> result.data
                is ApiResult.Failure -> null
            }
            LastPageResult(
                similarBrochuresResult,
                locationsResult,
                similarBrochuresAd.await(),
                locationsAd.await(),
            )
        }
    } else {
        // Here a failed similar-brochures call returns an empty LastPageResult at once, before the
        // ad is requested.
        val brochures = when (val result = brochureRepository.getSimilarBrochures(brochure.id)) {
            is ApiResult.Success -> result.data
            is ApiResult.Failure -> {
                return LastPageResult()
            }
        }
        val brochuresAd = adsRepository.getAd(
            AdDisplayAt.BROCHURE_END_INTERESTING,
            brochure.shop.adId
        )
        LastPageResult(brochures = brochures, brochuresAd = brochuresAd)
    }

    fun openHotspot(brochure: BrochureDetails, hotspot: ShoppingListSelection) {
        viewModelScope.launch(coroutineDispatchers.background) {
            // Stored under "selectedHotspot" so a recreated view model puts the hotspot back into
            // its Initial state.
            savedStateHandle["selectedHotspot"] = hotspot
            hotspotOpenTimes[hotspot.id] = clock.now()
            trackHotspotOpened(hotspot)
        }
    }

    fun addToShoppingList(
        shoppingList: ShoppingListItem,
        hotspot: ShoppingListSelection,
        brochure: BrochureDetails,
        bitmap: Bitmap?,
    ) {
        viewModelScope.launch(coroutineDispatchers.background) {
            shoppingListRepository.addItem(shoppingList, hotspot, brochure, bitmap, filesDir)
            // Refreshing after the add puts the updated lists into the Loaded state.
            refreshShoppingLists()
        }
    }

    fun closeHotspot(
        hotspot: ShoppingListSelection?,
    ) {
        // Removed from saved state before anything else, so a later recreation does not reopen the
        // closed hotspot.
        savedStateHandle.remove<ShoppingListSelection>("selectedHotspot")
        viewModelScope.launch(coroutineDispatchers.background) {
            // The hotspot duration is reported in the background, from the open time recorded in
            // openHotspot.
            trackHotspotTimes(hotspot)
        }
        // Page timers restart now, so time spent inside the hotspot is not counted as page viewing
        // time.
        pageOpenTimes.forEach { (key) ->
            pageOpenTimes[key] = clock.now()
        }
        // Update state
        var oldState: BrochureDetailsUiState
        var newState: BrochureDetailsUiState
        do {
            oldState = mutableState.value
            // Returns without a change when nothing is loaded yet; otherwise the hotspot field is
            // set to null.
            val brochure = oldState.brochure ?: return
            val pages = oldState.pages ?: return
            newState = BrochureDetailsUiState.Loaded(
                oldState.page,
                oldState.offer,
                oldState.gifMode,
                oldState.position,
                brochure,
                pages,
                null,
                oldState.shoppingLists,
                oldState.ad,
                appPreferences.consent.isEnabled,
            )
        } while (!mutableState.compareAndSet(
                oldState,
                newState,
            )
        )
    }

    /**
     * The share event is emitted even when saving the bitmap fails or no bitmap is given; its file
     * is then null.
     */
    fun share(page: Int, bitmap: Bitmap?, text: String) {
        viewModelScope.launch(coroutineDispatchers.background) {
            val file = saveBitmap(bitmap)
            mutableShareEvents.emit(ShareEvent(page, file, text))
        }
    }

    fun toggleFavouriteShop(shop: BrochureSummary) {
        viewModelScope.launch(coroutineDispatchers.background) {
            // The returned flag is the shop's new favourite state and picks which analytics event
            // is sent.
            val isFavourite = shopRepository.toggleFavourite(shop)
            trackShopFavourite(shop, isFavourite)
            loadBrochure()
        }
    }

    fun trackAdClick(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackClick(customAd.id)
        }
    }

    fun trackAdImpression(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackImpression(customAd.id)
        }
    }

    fun trackHotspotLinkClick(brochure: BrochureDetails, hotspot: ShoppingListSelection) {
        viewModelScope.launch(coroutineDispatchers.background) {
            hotspotStatisticRepository.track(
                HotspotStatistic(
                    hotspot.id,
                    HotspotStatistic.Event.LinkClick
                )
            )
            analytics.track(AnalyticsEvent.HotspotLinkClicked(brochure.id, hotspot, brochure.shop.id))
        }
    }

    fun trackLoad(brochure: BrochureDetails) {
        viewModelScope.launch(coroutineDispatchers.background) {
            brochureStatisticRepository.track(BrochureVisitStatistic(brochure.id, source))
            analytics.track(AnalyticsEvent.BrochureOpened(brochure.id, brochure.shop.id))
            cyrifenTracker.track(
                "folder_view",
                TrackingEvent(
                    brochure.shop.id,
                    AdTracking.fromBrochure(brochure),
                    brochure.id,
                    brochure.startDate.toInstant().toEpochMilli(),
                    brochure.endDate.toInstant().toEpochMilli(),
                )
            )
        }
    }

    /**
     * indexes are the page positions now on screen, for example [2, 3] for a two-page spread. They
     * must be valid indexes into pages.
     */
    fun trackPageChange(brochure: BrochureDetails, pages: List<BrochurePage>, indexes: List<Int>) {
        viewModelScope.launch(coroutineDispatchers.background) {
            // Reports and clears the timers of the pages that were visible before, so only the new
            // indexes are timed afterwards.
            trackPageTimes(true)
            indexes.forEach {
                pageOpenTimes[pages[it].id] = clock.now()
                pageStatisticRepository.start(pages[it].id)
                // The finish event fires when the last page index becomes visible and the saved
                // flag reads false. Setting the flag to true stops it from firing again, even
                // after recreation. An absent key reads null and does not match.
                if (it == pages.size - 1 && savedStateHandle.get<Boolean>("hasFinishedBrochure") == false) {
                    analytics.track(AnalyticsEvent.BrochureFinished(brochure.id, brochure.shop.id))
                    savedStateHandle["hasFinishedBrochure"] = true
                }
            }
            // The same saved-state guard sends "folder_read" at most once while the flag stays
            // true.
            if (savedStateHandle.get<Boolean>("hasReadBrochure") == false) {
                cyrifenTracker.track(
                    "folder_read",
                    TrackingEvent(
                        brochure.shop.id,
                        AdTracking.fromBrochure(brochure),
                        brochure.id,
                        brochure.startDate.toInstant().toEpochMilli(),
                        brochure.endDate.toInstant().toEpochMilli(),
                    )
                )
                savedStateHandle["hasReadBrochure"] = true
            }
        }
    }

    /**
     * Resets every open timestamp to now, so time spent in the background is not counted toward
     * the page or the hotspot. It then records a REOPEN_BACKGROUND visit.
     */
    fun trackReturnFromBackground(brochure: BrochureDetails, currentHotspot: ShoppingListSelection?) {
        refreshShoppingLists()
        if (currentHotspot != null) {
            hotspotOpenTimes[currentHotspot.id] = clock.now()
        }
        pageOpenTimes.forEach { (key) ->
            pageOpenTimes[key] = clock.now()
        }
        viewModelScope.launch(coroutineDispatchers.background) {
            brochureStatisticRepository.track(
                BrochureVisitStatistic(
                    brochure.id,
                    BrochureVisitStatistic.Source.REOPEN_BACKGROUND
                )
            )
            analytics.trackView(AnalyticsScreen.BROCHURE)
        }
    }

    /**
     * Reports durations without clearing the page timers (shouldRemove is false), while the
     * hotspot entry is still removed.
     */
    fun trackTimes(hotspot: ShoppingListSelection?) {
        viewModelScope.launch(coroutineDispatchers.background) {
            trackPageTimes(false)
            trackHotspotTimes(hotspot)
        }
    }

    /**
     * Returns null for a null bitmap or when writing throws IOException. Otherwise it returns a
     * PNG in the shared_images folder under cacheDir, named by the current time in milliseconds.
     */
    private fun saveBitmap(bitmap: Bitmap?): File? {
        var file: File? = null
        if (bitmap != null) {
            try {
                val cacheDir = File(cacheDir, "shared_images")
                cacheDir.mkdirs()
                val imageFile = File(cacheDir, "brochure_${System.currentTimeMillis()}.png")
                val stream = FileOutputStream(imageFile)
                try {
                    // PNG is lossless, so the quality value of 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    stream.flush()
                } finally {
                    stream.close()
                }
                file = imageFile
            } catch (_: IOException) {
            }
        }
        return file
    }

    private suspend fun trackHotspotOpened(hotspot: ShoppingListSelection) {
        hotspotStatisticRepository.track(
            HotspotStatistic(
                hotspot.id,
                HotspotStatistic.Event.Opened
            )
        )
    }

    private fun trackShopFavourite(shop: BrochureSummary, isFavourite: Boolean) {
        if (isFavourite) {
            analytics.track(AnalyticsEvent.ShopFavourited(shop.id))
        } else {
            analytics.track(AnalyticsEvent.ShopUnfavourited(shop.id))
        }
    }

    /**
     * For a null hotspot, or one without a recorded open time, nothing is tracked. The entry is
     * removed either way.
     */
    private suspend fun trackHotspotTimes(hotspot: ShoppingListSelection?) {
        if (hotspot != null) {
            hotspotOpenTimes[hotspot.id]?.let { time ->
                val offset = (clock.now().toDouble() - time) / 1000
                hotspotStatisticRepository.track(
                    HotspotStatistic(
                        hotspot.id,
                        HotspotStatistic.Event.Time(offset),
                    )
                )
            }
            hotspotOpenTimes.remove(hotspot.id)
        }
    }

    /**
     * Every tracked page gets its elapsed seconds divided by the number of pages tracked together.
     * For example, two pages visible for 10000 ms are each reported as 10000 / 1000 / 2 = 5
     * seconds.
     */
    private suspend fun trackPageTimes(shouldRemove: Boolean) {
        for ((pageId, openTime) in pageOpenTimes) {
            if (openTime != null) {
                val offset = (clock.now().toDouble() - openTime) / 1000 / pageOpenTimes.size
                pageStatisticRepository.track(
                    PageStatistic(
                        pageId,
                        offset
                    )
                )
                if (!shouldRemove) {
                    // Lookup only; the stored open time stays unchanged.
                    pageOpenTimes[pageId]
                }
            }
        }
        // Only a page change clears the map. trackTimes keeps the entries, so they are reported
        // again later from the same start times unless something resets them.
        if (shouldRemove) {
            pageOpenTimes.clear()
        }
    }
}
