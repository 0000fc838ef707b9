/*
 * Combines three values into a Pair of the third, cast to Integer, and the second, cast to List;
 * the first is ignored.
 */
package com.torritro.folderfan.shoppinglists;

import io.reactivex.functions.Function3;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ListsCombiner<T1, T2, T3, R> implements Function3 {
    @Override
    public final Pair apply(Object t, Object t1,
                                               Object t2) {
        return TuplesKt.to((Integer) t2, (List) t1);
    }
}
