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

    /** The main thread scheduler under the name the presenters call. */
    default Scheduler uiScheduler() { return mainThreadScheduler(); }

    /** The computation scheduler under the name the presenters call. */
    default Scheduler backgroundScheduler() { return computationScheduler(); }

    /** The IO scheduler, for database reads. */
    default Scheduler databaseScheduler() { return ioScheduler(); }
}
