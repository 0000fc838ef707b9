/*
 * Builds RxJava Flowable transformers that log every stream event with Timber under a tag and
 * message. Callers apply the transformer with compose; it passes items through unchanged and only
 * adds side effects. An optional printer turns each item into text for the onNext line, and
 * EmptyPrinter is used when none is given.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public final class RxLogTransformers {

    public static final RxLogTransformers INSTANCE = new RxLogTransformers();

    private RxLogTransformers() {
    }

    // Mask bit 2 replaces message with "", bit 4 replaces printOnNext with an empty printer.
    public static FlowableTransformer logTransformerWithDefaults(RxLogTransformers transformers, String tag, String message, Function1 printOnNext, int mask, Object unused) {
        return transformers.logTransformer(tag, (mask & 2) != 0 ? "" : message, (mask & 4) != 0 ? EmptyPrinter.INSTANCE : printOnNext);
    }

    public final <T> FlowableTransformer<T, T> logTransformer(String tag, String message, Function1<? super T, String> printOnNext) {
        // A new transformer each time; it holds only its three arguments, so sharing it among
        // streams is fine.
        return new LoggingTransformer<>(tag, message, printOnNext);
    }

    /** logTransformer with its default printOnNext (prints nothing), as Kotlin callers call it. */
    public final <T> FlowableTransformer<T, T> logTransformer(String tag, String message) {
        return logTransformer(tag, message, EmptyPrinter.INSTANCE);
    }

    // Logs every lifecycle event of the upstream Flowable under the given tag.
    private static final class LoggingTransformer<T> implements FlowableTransformer<T, T> {
        private final String tag;
        private final String message;
        private final Function1<? super T, String> printOnNext;

        LoggingTransformer(String tag, String message, Function1<? super T, String> printOnNext) {
            this.tag = tag;
            this.message = message;
            this.printOnNext = printOnNext;
        }

        @Override
        public Flowable<T> apply(Flowable<T> sourceObservable) {
            // Events flow down the chain in this order, so an onComplete or onError line comes
            // before the onTerminate line, while onRequest reports demand going upstream.
            return sourceObservable
                    .doOnSubscribe(subscription -> Timber.tag(tag).e(" -> onSubscribe " + message))
                    .doOnCancel(() -> Timber.tag(tag).e(" -> onCancel " + message))
                    .doOnNext(item -> Timber.tag(tag).e(" -> onNext " + message + " " + printOnNext.invoke(item)))
                    .doOnError(throwable -> Timber.tag(tag).e(throwable, " -> onError " + message))
                    .doOnComplete(() -> Timber.tag(tag).e(" -> onComplete " + message))
                    .doOnRequest(count -> Timber.tag(tag).e(" -> onRequest " + message + " " + count))
                    .doOnTerminate(() -> Timber.tag(tag).e(" -- onTerminate " + message));
        }
    }

    /**
     * Returns an empty string, so the onNext line ends after the message with only a trailing
     * space.
     */
    private static final class EmptyPrinter implements Function1<Object, String> {
        static final EmptyPrinter INSTANCE = new EmptyPrinter();

        @Override
        public String invoke(Object item) {
            return "";
        }
    }
}
