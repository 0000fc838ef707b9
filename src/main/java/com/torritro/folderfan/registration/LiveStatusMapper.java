package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.common.RefreshCancelledException;

import kotlin.jvm.functions.Function1;

final class LiveStatusMapper implements Function1<ContestResponse, n.b.a.a<? extends RefreshCancelledException, ? extends ContestResponse>> {
    public static final LiveStatusMapper INSTANCE = new LiveStatusMapper();

    /**
     * Only a live contest is kept. Any other is replaced by the shared RefreshCancelledException,
     * so the form shows fallback values.
     */
    public final n.b.a.a<RefreshCancelledException, ContestResponse> invoke(ContestResponse it) {
        return it.getLive() ? n.b.a.a.a_4.b(it) : n.b.a.a.a_4.a(RefreshCancelledException.INSTANCE);
    }
}
