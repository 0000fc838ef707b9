package com.torritro.folderfan.common.rxlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.FlowableTransformer;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;
import java.util.Arrays;
import java.util.List;
import org.funktionale.either.Either;
import org.junit.Test;

public class PaginationOperatorsTest {
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void paginateAccumulatesPagesAndStopsAfterAShortPage() {
        PublishProcessor<Either<Throwable, List<String>>> pages = PublishProcessor.create();
        PublishProcessor<Integer> loadMore = PublishProcessor.create();
        // A page of two is full, so more may follow; a shorter page is the last one.
        FlowableTransformer paginate = PaginationOperators.INSTANCE.<List<String>, String>paginate(
                loadMore, page -> new DataLoader<>(page, page.size(), 0, 2, page.size() == 2));
        TestSubscriber<Either<Throwable, DataLoader<String>>> out = pages.compose(paginate).test();

        pages.onNext(Either.Companion.right(Arrays.asList("a", "b")));
        assertTrue(last(out).getCanLoadMoreData());
        loadMore.onNext(2);
        assertEquals(2, last(out).getOffset());
        pages.onNext(Either.Companion.right(Arrays.asList("b", "c")));
        pages.onNext(Either.Companion.right(Arrays.asList("d")));

        assertEquals(Arrays.asList("a", "b", "c", "d"), last(out).getData());
        assertFalse(last(out).getCanLoadMoreData());
    }

    private static DataLoader<String> last(TestSubscriber<Either<Throwable, DataLoader<String>>> out) {
        List<Either<Throwable, DataLoader<String>>> values = out.values();
        return values.get(values.size() - 1).right().get();
    }
}
