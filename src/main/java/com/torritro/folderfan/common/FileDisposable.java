package com.torritro.folderfan.common;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

/** A [Disposable] implementation that closes the image data source. */
public final class FileDisposable implements Disposable {
    final com.facebook.f0.c_2 dataSource;

    @Override
    public void dispose() {
        // Same behaviour as DecodedImageDisposable; fetchFile uses it to close its data source.
        this.dataSource.close();
    }

    @Override
    public boolean isDisposed() {
        com.facebook.f0.c_2 source = this.dataSource;
        // This throws IllegalStateException if the object was constructed with a null data source.
        Intrinsics.checkExpressionValueIsNotNull(source, "dataSource");
        return source.isClosed();
    }

    FileDisposable(com.facebook.f0.c_2 dataSource) {
        this.dataSource = dataSource;
    }
}
