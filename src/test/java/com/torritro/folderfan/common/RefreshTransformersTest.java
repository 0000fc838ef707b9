package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class RefreshTransformersTest {
    @Test
    public void refreshOnSubscribesAtOnceAndAgainOnEachTrigger() {
        AtomicInteger subscriptions = new AtomicInteger();
        PublishProcessor<Object> trigger = PublishProcessor.create();
        TestSubscriber<Integer> out = Flowable.defer(() -> Flowable.just(subscriptions.incrementAndGet()))
                .compose(RefreshTransformers.INSTANCE.<Integer>refreshOn(trigger))
                .test();

        out.assertValues(1);
        trigger.onNext(new Object());
        trigger.onNext(new Object());
        out.assertValues(1, 2, 3).assertNotComplete();
    }
}
