package com.torritro.folderfan.common;

import static org.junit.Assert.assertFalse;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;
import org.funktionale.either.Either;
import org.junit.Test;

public class EitherRxKtTest {
    private static Either<String, Integer> left(String l) {
        return Either.Companion.left(l);
    }

    private static Either<String, Integer> right(int r) {
        return Either.Companion.right(r);
    }

    @Test
    public void onlyLeftAndOnlyRightSplitTheStream() {
        Flowable<Either<String, Integer>> source = Flowable.just(right(1), left("a"), right(2), left("b"));
        EitherRxKt.flowableOnlyLeft(source).test().assertResult("a", "b");
        EitherRxKt.flowableOnlyRight(source).test().assertResult(1, 2);
    }

    @Test
    public void switchMapRightMapsRightsKeepsLeftsAndDropsTheSupersededInner() {
        PublishProcessor<Either<String, Integer>> upstream = PublishProcessor.create();
        PublishProcessor<String> first = PublishProcessor.create();
        PublishProcessor<String> second = PublishProcessor.create();
        TestSubscriber<Either<String, String>> out = EitherRxKt.<String, Integer, String>flowableSwitchMapRight(
                upstream, i -> i == 1 ? first : second).test();

        upstream.onNext(right(1));
        first.onNext("x");
        upstream.onNext(left("e"));
        assertFalse(first.hasSubscribers());
        upstream.onNext(right(2));
        second.onNext("y");

        out.assertValues(Either.Companion.right("x"), Either.Companion.left("e"), Either.Companion.right("y"));
    }

    @Test
    public void mapToEitherWithErrorEndsWithTheErrorAsLeft() {
        IllegalStateException error = new IllegalStateException();
        EitherRxKt.flowableMapToEitherWithError(Flowable.just(1).concatWith(Flowable.error(error)))
                .test()
                .assertResult(Either.Companion.right(1), Either.Companion.left(error));
    }
}
