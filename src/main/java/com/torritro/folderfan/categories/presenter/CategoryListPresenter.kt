/*
 * Builds the state for a paged category grid from categories combined with favourite shop ids.
 * Each list becomes adapter items: a new offers tile, a favourites tile and the categories sorted
 * by visits, passed through gridRecyclerPageHelper.arrangeItems. Most view-facing streams are
 * observed on the UI scheduler. Items push clicks into the open processors, and the page
 * processors drive the placeholder. Cover images for the two static tiles are set on the current
 * items in place, and their indices go out through changedItemIndex so the view can redraw only
 * those rows.
 */
package com.torritro.folderfan.categories.presenter

import android.content.res.Resources
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.Category
import com.torritro.folderfan.categories.presenter.adapteritems.CategoryAdapterItem
import com.torritro.folderfan.categories.presenter.adapteritems.StaticCategoryAdapterItem
import com.torritro.folderfan.common.FolderSection
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.adapter.EmptyStateItem
import com.torritro.folderfan.common.behaviorRefCount
import com.torritro.folderfan.common.mapToRightOr
import com.torritro.folderfan.common.onlyLeft
import com.torritro.folderfan.common.onlyRight
import com.torritro.folderfan.common.rx.listPageCount
import com.torritro.folderfan.common.rx.plusIf
import com.torritro.folderfan.common.tracking.GridPadder
import com.torritro.folderfan.db.CategoryVisit
import com.torritro.folderfan.db.CategoryVisitsDao
import com.torritro.folderfan.repository.BrochureRepository
import com.torritro.folderfan.repository.CategoryDao
import com.torritro.folderfan.repository.FavouriteShopsRepository
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.Flowables
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.funktionale.either.Either

class CategoryListPresenter @Inject constructor(
    categoryDao: CategoryDao,
    brochureDao: BrochureRepository,
    favoritesDao: FavouriteShopsRepository,
    schedulerProvider: SchedulerProvider,
    private val resources: Resources, categoryVisitsDao: CategoryVisitsDao, gridRecyclerPageHelper: GridPadder
) {

    /**
     * Handed to every CategoryAdapterItem as its click target, so category clicks reach
     * openCategoryEvents.
     */
    private val openCategoryProcessor: FlowableProcessor<Category> = PublishProcessor.create<Category>()
    /**
     * Handed to both static tiles, so their clicks reach openSceneEvents.
     */
    private val openSceneProcessor: FlowableProcessor<FolderSection> = PublishProcessor.create<FolderSection>()
    /**
     * Starts at 0 so placeholderVisible has a page to compare against before any page is reported.
     */
    private val currentPageProcessor = BehaviorProcessor.createDefault<Int>(0)
    private val pageChangeProcessor = PublishProcessor.create<Int>()

    /**
     * Feeds both adapterItemsFlowable and placeholderVisible, and emits whenever either categories
     * or favourite shop ids change.
     */
    private val categoriesFlowable = Flowables.combineLatest(
        categoryDao.categories.mapToRightOr(emptyList()),
        favoritesDao.favouriteShopIds
    )
        .behaviorRefCount()

    val adapterItemsFlowable: Flowable<List<BaseAdapterItem>> = categoriesFlowable.map { (categories, favourites) ->
        if (categories.isNotEmpty()) {
            val favouritesItem = StaticCategoryAdapterItem(
                FolderSection.FAVORITES,
                openCategoryClickListener = openSceneProcessor
            )

            val staticItems = emptyList<BaseAdapterItem>()
                .plus(
                    StaticCategoryAdapterItem(
                        FolderSection.NEW_OFFERS,
                        openCategoryClickListener = openSceneProcessor
                    )
                )
                .plusIf(favouritesItem) { favourites.isNotEmpty() }

            // Visits are read through getAll() on every emission, so the order reflects visits
            // recorded since the last change.
            val categoryItems = orderCategories(categories, categoryVisitsDao.getAll())
                .map { category -> CategoryAdapterItem(category, openCategoryProcessor) }

            gridRecyclerPageHelper.arrangeItems(
                staticItems
                    .plus(categoryItems)
                    .plusIf(favouritesItem) { favourites.isEmpty() }
            )
        } else {
            // An empty category list shows only this message item, with no static tiles.
            listOf(
                EmptyStateItem(
                    resources.getString(R.string.no_categories),
                    R.style.TextAppearance_Empty
                )
            )
        }
    }.observeOn(schedulerProvider.uiScheduler())
        .behaviorRefCount()

    val errorsFlowable = categoryDao.categories.onlyLeft()
        .observeOn(schedulerProvider.uiScheduler())

    /**
     * Emits true once at subscription and false for every adapter list after that.
     */
    val adapterItemsVisible = adapterItemsFlowable.map { false }
        .startWith(true)
        .observeOn(schedulerProvider.uiScheduler())

    /**
     * Every emission from categoryDao.categories maps to false, whatever it holds.
     */
    val categoriesEmpty = categoryDao.categories.map { false }
        .observeOn(schedulerProvider.uiScheduler())

    val openCategoryEvents = openCategoryProcessor
        .observeOn(schedulerProvider.uiScheduler())

    val openSceneEvents = openSceneProcessor
        .observeOn(schedulerProvider.uiScheduler())

    val currentPage = currentPageProcessor

    val pageChanges = pageChangeProcessor

    /**
     * Asks the dao to load categories again by pushing Unit into its reload trigger.
     */
    val reloadAction = { categoryDao.reloadTrigger.onNext(Unit) }

    // Visible only on the last page, when that page is partly filled (two static items plus the categories)
    val placeholderVisible = categoriesFlowable.switchMap { (categories) ->
        val adapterItemCount = categories.size + 2
        // For example, 8 categories give 10 items and 10 % 6 = 4, so the placeholder shows on the
        // last page. 9 categories give 11 items and 11 % 6 = 5, so it does not.
        val columnCount = 6

        val pageCount = adapterItemCount listPageCount columnCount

        val pagecount = adapterItemCount % columnCount

        // Every page change after the first emits false once 800 ms pass with no newer change.
        // Each currentPage value recomputes the visibility, and distinctUntilChanged drops
        // repeated values.
        Flowable.merge(
            pageChangeProcessor
                .skip(1)
                .debounce(800, TimeUnit.MILLISECONDS)
                .map { false },
            currentPageProcessor
                .map { currentPage -> currentPage == pageCount - 1 && pagecount in 1..4 }
        )
    }.distinctUntilChanged()
        .observeOn(schedulerProvider.uiScheduler())

    /**
     * Takes only the first successful result and caches it, so each new adapter list reuses the
     * same url. An empty brochure list emits nothing, and the new offers tile keeps no image.
     */
    private val recentBrochureImageUrls = brochureDao.recentBrochures
        .onlyRight()
        .take(1)
        .filter { result -> result.brochures.isNotEmpty() }
        .map { result -> result.brochures[0].cover.imageUrl }
        .cache()

    private val favouriteBrochures = favoritesDao.favouriteShopIds
        .switchMap { favouriteIds ->
            if (favouriteIds.isEmpty())
                // With no favourite shops, the favourite brochures are not queried and an empty
                // list is used instead.
                Flowable.just(Either.right(listOf<Brochure>()))
            else
                favoritesDao.observeFavouriteBrochures()
        }
        .mapToRightOr(emptyList())
        .behaviorRefCount()

    /**
     * switchMap means brochure updates only touch the tile in the newest adapter list.
     */
    private val favoritesIndex = adapterItemsFlowable
        .switchMap { adapterItems ->
            favouriteBrochures.map { favorites ->
                val favouritesItem = adapterItems.firstOrNull {
                    it is StaticCategoryAdapterItem
                            && it.category == FolderSection.FAVORITES
                } as? StaticCategoryAdapterItem
                if (favouritesItem != null) {
                    if (favorites.isEmpty()) {
                        // Without favourite brochures the tile gets a placeholder layout and its
                        // image is cleared. Otherwise it shows the first brochure's cover.
                        favouritesItem.setPlaceholder(R.layout.item_category_favorites_placeholder)
                        favouritesItem.setCategoryRecentImageUrl(null)
                    } else {
                        favouritesItem.setPlaceholder(null)
                        favouritesItem.setCategoryRecentImageUrl(
                            favorites[0].cover.imageUrl
                        )
                    }
                    // The item is updated in place, and its index is emitted so the list can redraw
                    // it. -1 means no favourites item and is filtered out below.
                    adapterItems.indexOf(favouritesItem)
                } else {
                    -1
                }
            }
        }

    private val newOffersIndex = adapterItemsFlowable
        .switchMap { adapterItems ->
            recentBrochureImageUrls.map { recentImageUrl ->
                val newOffersItem = adapterItems.firstOrNull {
                    it is StaticCategoryAdapterItem
                            && it.category == FolderSection.NEW_OFFERS
                } as? StaticCategoryAdapterItem
                if (newOffersItem != null) {
                    newOffersItem.setCategoryRecentImageUrl(recentImageUrl)
                    adapterItems.indexOf(newOffersItem)
                } else {
                    -1
                }
            }
        }

    /**
     * Merges both tile updates; the -1 emitted when a tile is absent, as in the empty state list,
     * is filtered out.
     */
    val changedItemIndex = Flowable.merge(
        favoritesIndex,
        newOffersIndex
    )
        .filter { index -> index >= 0 }
        .observeOn(schedulerProvider.uiScheduler())

    // Visited categories first, highest visit count first, then the rest in their original order
    private fun orderCategories(
        categories: List<Category>,
        visits: List<CategoryVisit>
    ): List<Category> {
        // Works on a copy so the caller's list is untouched. Each found category is removed, so a
        // second visit record with the same id cannot add it twice.
        val categories = categories.toMutableList()
        val orderedCategories = mutableListOf<Category>()

        // For example, visits A:5 and B:2 with categories [B, C, A] give [A, B, C]. Visits whose
        // category no longer exists are skipped.
        for (visit in visits.sortedByDescending { it.visitCount }) {
            val category = categories.find { it.id == visit.categoryId }
            if (category != null) {
                orderedCategories.add(category)
                categories.remove(category)
            }
        }

        orderedCategories.addAll(categories)

        return orderedCategories
    }
}
