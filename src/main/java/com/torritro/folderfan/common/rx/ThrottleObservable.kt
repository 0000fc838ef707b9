/*
 * A reference count guarded by one lock decides when to connect: the first subscriber calls
 * connect, and each subscriber is wrapped in a ThrottleObserver before it subscribes to the
 * source. Disposing a wrapper decrements the count and, at zero, schedules a delayed reset on a
 * worker, while a terminal event tears everything down at once. The current CompositeDisposable
 * marks a connection generation, and callbacks holding an older one do nothing.
 */
package com.torritro.folderfan.common.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.observables.ConnectableObservable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

// Shares the connectable source between subscribers and drops the connection
// once the last subscriber has been gone for the given period.
class ThrottleObservable(
    private val source: ConnectableObservable<Any>,
    private val period: Long,
    private val unit: TimeUnit,
    private val scheduler: Scheduler
) :
    Observable<Any>() {

    /**
     * Current generation: holds the connection and the reset workers, and is replaced by a fresh
     * instance whenever a connection is torn down.
     */
    @Volatile
    private var disposables = CompositeDisposable()
    /**
     * Counts live subscribers of the current generation; a return to 1 after reaching 0 calls
     * connect again.
     */
    private val subscriptionCount = AtomicInteger()
    private val lock = ReentrantLock()

    override fun subscribeActual(observer: Observer<in Any>) {
        lock.lock()
        if (subscriptionCount.incrementAndGet() == 1) {
            // ConnectConsumer unlocks inside connect and clears this flag, so the finally block
            // unlocks only if the consumer never ran.
            val writeLocked = AtomicBoolean(true)
            try {
                source.connect(createConnectConsumer(observer, writeLocked))
            } finally {
                if (writeLocked.get()) lock.unlock()
            }
        } else {
            try {
                subscribeObserver(observer, disposables)
            } finally {
                lock.unlock()
            }
        }
    }

    private fun createConnectConsumer(
        observer: Observer<in Any>,
        writeLocked: AtomicBoolean
    ): Consumer<Disposable> =
        ConnectConsumer(observer, writeLocked)

    private fun createConnectDisposable(current: CompositeDisposable): Disposable =
        Disposables.fromRunnable { scheduleReset(current) }

    private fun scheduleReset(current: CompositeDisposable) {
        lock.lock()
        try {
            // The count was already zeroed when this connection ended on a terminal event.
            if (current != disposables) return
            // The worker joins the generation, so a teardown also cancels its pending reset.
            val w = scheduler.createWorker()
            disposables.add(w)
            // Example: with two subscribers, the first dispose leaves the count at 1 and schedules
            // nothing; the second brings it to 0, so the reset runs after period.
            if (subscriptionCount.decrementAndGet() == 0) {
                w.schedule({ resetBase(current) }, period, unit)
            }
        } finally {
            lock.unlock()
        }
    }

    private fun resetBase(current: CompositeDisposable) {
        lock.lock()
        try {
            // A subscriber arriving during the delay raises the count, and a teardown swaps the
            // generation; either case keeps the current connection.
            if (current == disposables && subscriptionCount.get() == 0) {
                disposables.dispose()
                disposables = CompositeDisposable()
            }
        } finally {
            lock.unlock()
        }
    }

    fun subscribeObserver(actual: Observer<in Any>, currentBase: CompositeDisposable) {
        val srd = createConnectDisposable(currentBase)
        val sds = ThrottleObserver(actual, currentBase, srd)
        actual.onSubscribe(sds)
        source.subscribe(sds)
    }

    inner class ThrottleObserver(
        private val observer: Observer<in Any>,
        private val base: CompositeDisposable,
        private val resource: Disposable
    ) : AtomicReference<Disposable>(), Observer<Any>, Disposable {

        /**
         * Runs on complete or error and tears down only the generation it was created in,
         * disposing the source if it is Disposable and zeroing the count.
         */
        private fun cleanup() {
            lock.lock()
            try {
                if (base == disposables) {
                    if (source is Disposable) {
                        source.dispose()
                    }
                    disposables.dispose()
                    disposables = CompositeDisposable()
                    subscriptionCount.set(0)
                }
            } finally {
                lock.unlock()
            }
        }

        /**
         * Cuts the upstream first, then runs the resource, which counts this subscriber out
         * through scheduleReset.
         */
        override fun dispose() {
            DisposableHelper.dispose(this)
            resource.dispose()
        }

        override fun isDisposed(): Boolean = DisposableHelper.isDisposed(get())
        override fun onComplete() {
            cleanup()
            observer.onComplete()
        }

        override fun onError(e: Throwable) {
            cleanup()
            observer.onError(e)
        }

        override fun onNext(t: Any) {
            observer.onNext(t)
        }

        override fun onSubscribe(s: Disposable) {
            DisposableHelper.setOnce(this, s)
        }
    }

    inner class ConnectConsumer(
        private val observer: Observer<in Any>,
        private val locked: AtomicBoolean
    ) : Consumer<Disposable> {

        /**
         * Called from connect while subscribeActual still holds the lock; unlocking here and
         * clearing the flag hands the release over from subscribeActual.
         */
        override fun accept(subscription: Disposable) {
            try {
                disposables.add(subscription)
                subscribeObserver(observer, disposables)
            } finally {
                lock.unlock()
                locked.set(false)
            }
        }
    }
}
