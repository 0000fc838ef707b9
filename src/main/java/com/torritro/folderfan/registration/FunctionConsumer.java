package com.torritro.folderfan.registration;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lets a Function1 stand where a Consumer is needed. The function's return value goes only to the
 * check and is not kept.
 */
final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    public final void accept(Object p1) {
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(p1), "invoke(...)");
    }
}
