/*
 * Consumes a stream of optional errors and keeps at most one on screen. Each defined error goes to
 * the first handler, in list order, whose matches accepts it, and an empty option dismisses
 * whatever is shown. The two Option fields hold the handler and update of the current display and
 * are set or cleared together, except for the short span between dismissing an old update and
 * creating the next one.
 */
package com.torritro.folderfan.common.error;

import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.option.Option;
import org.funktionale.option.OptionKt;

public final class LastErrorDisplayer<T> implements Consumer<Option<? extends T>> {
    private Option<? extends ErrorUpdate<? super T>> lastErrorUpdates;
    private Option<? extends ErrorHandler<? super T>> lastErrorHandler;
    /**
     * Order matters here: a broad handler placed early keeps narrower handlers after it from ever
     * being chosen.
     */
    private final List<ErrorHandler<T>> errorHandlers;

    @Override
    public void accept(Option<? extends T> optionError) {
        this.handleError(optionError);
    }

    private final void handleError(Option<? extends T> optionError) {
        // An empty option means the error is gone: dismiss whatever is shown
        if (optionError.isEmpty()) {
            // When nothing is shown, an empty option changes nothing.
            if (this.lastErrorUpdates.isDefined()) {
                this.lastErrorUpdates.get().dismiss();
                this.lastErrorUpdates = Option.None.INSTANCE;
                this.lastErrorHandler = Option.None.INSTANCE;
            }

        } else {
            T error = optionError.get();
            Iterator<ErrorHandler<T>> iterator = this.errorHandlers.iterator();
            while (iterator.hasNext()) {
                ErrorHandler<T> errorHandler = iterator.next();
                if (errorHandler.matches(error)) {
                    Option sameHandlerOption;
                    if (this.lastErrorHandler.isEmpty()) {
                        sameHandlerOption = Option.None.INSTANCE;
                    } else {
                        Object lastHandler = this.lastErrorHandler.get();
                        // The handler classes shown here do not override equals, so this compares
                        // identity.
                        boolean isSameHandler = Intrinsics.areEqual(lastHandler, errorHandler);
                        sameHandlerOption = new Option.Some<>(isSameHandler);
                    }

                    // The handler that shows the previous error may update it in place
                    boolean newError = (Boolean) OptionKt.getOrElse(sameHandlerOption, LastErrorDisplayer.AlwaysFalse.INSTANCE);
                    // True only when the matching handler produced the current display; for
                    // example, an ErrorDialogHandler matching twice in a row re-shows its existing
                    // dialog, and the method returns without creating anything.
                    if (newError) {
                        if (this.lastErrorUpdates.isEmpty()) {
                            throw new IllegalStateException("LastErrorUpdates can't be undefined when LastErrorHandler is defined");
                        }

                        boolean handled = this.lastErrorUpdates.get().handle(error);
                        if (handled) {
                            return;
                        }
                    }

                    // Reached for a different handler or after handle returned false, so the old
                    // display is removed before the new one is created.
                    if (this.lastErrorUpdates.isDefined()) {
                        this.lastErrorUpdates.get().dismiss();
                        this.lastErrorUpdates = Option.None.INSTANCE;
                    }

                    this.lastErrorHandler = OptionKt.toOption(errorHandler);
                    this.lastErrorUpdates = OptionKt.toOption(errorHandler.createHandle(error));
                    if (this.lastErrorUpdates.isEmpty()) {
                        throw new NullPointerException("ErrorUpdates can't be null");
                    }

                    return;
                }
            }

            // An error that no handler accepts is thrown rather than ignored; a
            // FrameLayoutErrorHandler in the list accepts almost everything.
            throw new RuntimeException("Couldn't display error: " + error);
        }
    }

    public LastErrorDisplayer(List<? extends ErrorHandler<? super T>> errorHandlers) {
        this.errorHandlers = (List<ErrorHandler<T>>) (List) errorHandlers;
        this.lastErrorUpdates = Option.None.INSTANCE;
        this.lastErrorHandler = Option.None.INSTANCE;
    }

    // Fallback used when there is no previous handler to compare with
    static final class AlwaysFalse extends Lambda<Boolean> implements Function0<Boolean> {
        public static final LastErrorDisplayer.AlwaysFalse INSTANCE;

        public final boolean returnFalse() {
            return false;
        }

        @Override
        public Boolean invoke() {
            return this.returnFalse();
        }

        static {
            INSTANCE = new LastErrorDisplayer.AlwaysFalse();
        }

        AlwaysFalse() {
            super(0);
        }
    }
}
