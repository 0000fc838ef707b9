package com.torritro.folderfan.registration;

import io.reactivex.e0.Consumer;

import k.z.c.Function1;
import k.z.d.Intrinsics;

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
        Intrinsics.a(function.invoke(p1), "invoke(...)");
    }
}
