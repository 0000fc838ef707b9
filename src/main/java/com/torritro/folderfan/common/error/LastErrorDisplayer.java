package com.torritro.folderfan.common.error;

import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shows at most one error at a time, using the first handler in list order that matches. List
 * order therefore sets priority.
 */
public final class LastErrorDisplayer<T> implements Consumer<n.b.b.a<? extends T>> {
    private n.b.b.a<? extends ErrorUpdate<? super T>> lastErrorUpdates;
    private n.b.b.a<? extends ErrorHandler<? super T>> lastErrorHandler;
    private final List<ErrorHandler<T>> errorHandlers;

    @Override
    public void accept(n.b.b.a<? extends T> optionError) {
        this.handleError(optionError);
    }

    private final void handleError(n.b.b.a<? extends T> optionError) {
        // An empty option means the error is gone: dismiss whatever is shown
        if (optionError.c()) {
            // Both fields are reset together so that they never disagree.
            if (this.lastErrorUpdates.b()) {
                this.lastErrorUpdates.a().dismiss();
                this.lastErrorUpdates = n.b.b.a.a_2.a;
                this.lastErrorHandler = n.b.b.a.a_2.a;
            }

        } else {
            T error = optionError.a();
            Iterator<ErrorHandler<T>> iterator = this.errorHandlers.iterator();
            while (iterator.hasNext()) {
                ErrorHandler<T> errorHandler = iterator.next();
                if (errorHandler.matches(error)) {
                    n.b.b.a sameHandlerOption;
                    if (this.lastErrorHandler.c()) {
                        sameHandlerOption = n.b.b.a.a_2.a;
                    } else {
                        Object lastHandler = this.lastErrorHandler.a();
                        // Handlers are compared with equals, so by default only the same instance
                        // counts as the same handler.
                        boolean isSameHandler = Intrinsics.areEqual(lastHandler, errorHandler);
                        sameHandlerOption = new n.b.b.a.b<>(isSameHandler);
                    }

                    // The handler that shows the previous error may update it in place
                    boolean newError = (Boolean) n.b.b.b.a(sameHandlerOption, LastErrorDisplayer.AlwaysFalse.INSTANCE);
                    // True only when the matching handler also displayed the last error. That
                    // display may then absorb the new error without being recreated.
                    if (newError) {
                        // Both fields are always set together below, so this state is not
                        // expected.
                        if (this.lastErrorUpdates.c()) {
                            throw new IllegalStateException("LastErrorUpdates can't be undefined when LastErrorHandler is defined");
                        }

                        boolean handled = this.lastErrorUpdates.a().handle(error);
                        if (handled) {
                            return;
                        }
                    }

                    // The previous display is removed before the new one is created, so two errors
                    // are never shown at once.
                    if (this.lastErrorUpdates.b()) {
                        this.lastErrorUpdates.a().dismiss();
                        this.lastErrorUpdates = n.b.b.a.a_2.a;
                    }

                    this.lastErrorHandler = n.b.b.b.a(errorHandler);
                    this.lastErrorUpdates = n.b.b.b.a(errorHandler.createHandle(error));
                    if (this.lastErrorUpdates.c()) {
                        throw new NullPointerException("ErrorUpdates can't be null");
                    }

                    return;
                }
            }

            // Reached when no handler matches, including when the list is empty. The list should
            // end with a catch-all such as FrameLayoutErrorHandler.
            throw new RuntimeException("Couldn't display error: " + error);
        }
    }

    public LastErrorDisplayer(List<? extends ErrorHandler<? super T>> errorHandlers) {
        // The list is kept as given, not copied, so later changes to it affect matching.
        this.errorHandlers = (List<ErrorHandler<T>>) (List) errorHandlers;
        this.lastErrorUpdates = n.b.b.a.a_2.a;
        this.lastErrorHandler = n.b.b.a.a_2.a;
    }

    // Fallback used when there is no previous handler to compare with
    static final class AlwaysFalse extends Lambda implements Function0<Boolean> {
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
