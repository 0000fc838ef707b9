/*
 * Click action for the conditions label when the contest failed to load; invoking it has no effect
 * and returns Unit.
 */
package com.torritro.folderfan.registration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NoOpAction implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}
