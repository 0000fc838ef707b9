package com.torritro.folderfan.common;

import io.reactivex.Scheduler;

/** Provides schedulers for different Rx threads. */
public interface SchedulerProvider {

    /** The scheduler used for computations on a background thread. */
    Scheduler computationScheduler();

    /** The scheduler used for blocking IO operations. */
    Scheduler ioScheduler();

    /** The scheduler used for main thread operations like updating the UI. */
    Scheduler mainThreadScheduler();

    /** The name most callers use for mainThreadScheduler(). */
    default Scheduler uiScheduler() {
        return mainThreadScheduler();
    }

    /** NavDrawerPresenter's name for computationScheduler(). */
    default Scheduler backgroundScheduler() {
        return computationScheduler();
    }

    /** NavDrawerPresenter's name for ioScheduler(), used for database reads. */
    default Scheduler databaseScheduler() {
        return ioScheduler();
    }
}
