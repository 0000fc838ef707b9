/*
 * Gates contests by their live flag: a live contest stays a right, while a non-live one becomes a
 * left RefreshCancelledException, so every display stream shows its error fallback for it.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.common.RefreshCancelledException;

import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

final class LiveStatusMapper implements Function1<ContestResponse, Either<? extends RefreshCancelledException, ? extends ContestResponse>> {
    public static final LiveStatusMapper INSTANCE = new LiveStatusMapper();

    public final Either<RefreshCancelledException, ContestResponse> invoke(ContestResponse it) {
        return it.getLive() ? Either.Companion.right(it) : Either.Companion.left(RefreshCancelledException.INSTANCE);
    }
}
