/*
 * Fits Flowable.retryWhen: apply receives the stream of failures and maps each one either to a
 * timer, whose tick makes the source resubscribe after delayMillis, or to an error that ends the
 * retrying. One AtomicInteger counts failures for the whole life of the instance and is only ever
 * incremented, so a successful retry does not restore the budget and every stream using one
 * instance draws on the same count. The static getters expose the three fields.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.reactivestreams.Publisher;

import timber.log.Timber;

/**
 * A [Function] that retries a defined number of times waiting [delayMillis] milliseconds between
 * retry requests.
 *
 * - [maxRetries] The number of times to retry the operation.
 * - [delayMillis] The waiting time before retrying the operation.
 */
public final class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<Object>> {
  private final int maxRetries;
  private final long delayMillis;
  /**
   * Counts failures seen so far by every subscription to the Flowable returned by apply.
   */
  private AtomicInteger retryCount;

  public RetryWithDelay(int maxRetries, long delayMillis) {
    this.maxRetries = maxRetries;
    this.delayMillis = delayMillis;
    this.retryCount = new AtomicInteger();
  }

  // Default-arguments constructor: 3 retries and a 3000 ms delay unless given.
  public RetryWithDelay(int maxRetries, long delayMillis, int mask, DefaultConstructorMarker marker) {
    // Mask bit 1 selects the default retry count and bit 2 the default delay; mask 1 keeps the
    // passed delay but uses 3 retries.
    this((mask & 1) != 0 ? 3 : maxRetries, (mask & 2) != 0 ? 3000L : delayMillis);
  }

  @Override
  public Publisher<Object> apply(Flowable<Throwable> source) {
    // concatMap handles failures one at a time in arrival order, so each timer finishes before the
    // next failure is mapped.
    Flowable retries = source.concatMap(new Function() {
      public final Flowable apply(final Throwable error) {
        // Example with maxRetries 3: failures one to three each wait delayMillis and retry, and
        // the fourth sees count 4 and passes its error on; with maxRetries 0 the first failure
        // ends retrying.
        if (retryCount.incrementAndGet() <= maxRetries) {
          // retryCount prints its current value, which is the number of this attempt.
          Timber.w(error, "Error encountered, retry #" + retryCount + '/' + maxRetries + " after " + delayMillis + "ms.");
          return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
        } else {
          Timber.e(error, "All retries (#" + maxRetries + ") exhausted.");
          return Flowable.error((Throwable)error);
        }
      }

      @Override
      public Object apply(Object value) {
        return apply((Throwable) value);
      }
    });
    return retries;
  }

  public static final int getMaxRetries(RetryWithDelay retry) {
    return retry.maxRetries;
  }

  public static final AtomicInteger getRetryCount(RetryWithDelay retry) {
    return retry.retryCount;
  }

  public static final long getDelayMillis(RetryWithDelay retry) {
    return retry.delayMillis;
  }
}
