package com.torritro.folderfan.brochures

import android.content.res.Resources
import androidx.annotation.StringRes
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.adapter.EmptyStateItem
import com.torritro.folderfan.common.tracking.DateFormatter
import com.torritro.folderfan.common.tracking.GridPadder
import com.torritro.folderfan.db.CategoryVisitsDao
import com.torritro.folderfan.db.VisitedBrochuresDao
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.repository.BrochureRepository
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

/**
 * Presenter of a brochure grid: the newest brochures (new offers), or the brochures of one
 * category. An empty answer gives the empty state, a failed one the error state; an opened
 * brochure is marked read.
 */
class BrochuresPresenter @Inject constructor(
    private val brochureRepository: BrochureRepository,
    private val categoryVisitsDao: CategoryVisitsDao,
    visitedBrochuresDao: VisitedBrochuresDao,
    private val schedulerProvider: SchedulerProvider,
    dateFormatter: DateFormatter,
    appPreferences: AppPreferences,
    private val gridPadder: GridPadder,
    private val resources: Resources
) : BrochureListBase(visitedBrochuresDao, schedulerProvider.ioScheduler(), schedulerProvider.mainThreadScheduler(), dateFormatter, appPreferences) {

    /** The grid's items: the category's brochures, or the newest ones when [categoryId] is null. */
    fun items(categoryId: String?): Flowable<List<BaseAdapterItem>> =
        (if (categoryId == null) brochureRepository.recentBrochures else brochureRepository.categoryBrochures(categoryId))
            .map { result ->
                result.fold({ listOf(message(R.string.brochures_error)) }) { response ->
                    if (response.brochures.isEmpty()) listOf(message(R.string.no_brochures))
                    else gridPadder.arrangeItems(response.brochures.map { itemMapper.invoke(it) })
                }
            }
            .observeOn(schedulerProvider.mainThreadScheduler())

    val openedBrochures: Flowable<Brochure> = brochureStream.doOnNext(readMarker)

    /** Counts a visit of the category, which orders the categories grid. */
    fun countVisit(categoryId: String) {
        Completable.fromAction { categoryVisitsDao.countVisit(categoryId) }
            .subscribeOn(schedulerProvider.ioScheduler())
            .subscribe()
    }

    private fun message(@StringRes text: Int) = EmptyStateItem(resources.getString(text), R.style.TextAppearance_Empty)
}
