package com.torritro.folderfan.activities

import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.repository.ContestRepository
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The splash's work before the home opens: it loads the contest, which the home's drawer waits
 * for. A failed load counts as done too (the drawer then has no contest entry).
 */
class SplashPresenter @Inject constructor(
        private val contestRepository: ContestRepository,
        private val schedulerProvider: SchedulerProvider
) {
    private val ready = BehaviorSubject.create<Any>()

    fun initialize(): Disposable = contestRepository.contestFlow.take(1).subscribe({ ready.onNext(Unit) }, { ready.onNext(Unit) })

    /** Emits once, on the main thread, when initialize's work is done. */
    fun observeReady(): Observable<Any> = ready.take(1).observeOn(schedulerProvider.mainThreadScheduler())
}
