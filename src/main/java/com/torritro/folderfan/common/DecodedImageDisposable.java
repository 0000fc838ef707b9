/*
 * Ties an Rx subscription to a Fresco data source: disposing closes the source, and the disposed
 * state is read back from the source itself, so a source closed elsewhere also reads as disposed.
 */
package com.torritro.folderfan.common;

import com.facebook.datasource.DataSource;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

/** A [Disposable] implementation that closes the image data source. */
public final class DecodedImageDisposable implements Disposable {
    final DataSource dataSource;

    @Override
    public void dispose() {
        this.dataSource.close();
    }

    @Override
    public boolean isDisposed() {
        DataSource source = this.dataSource;
        Intrinsics.checkExpressionValueIsNotNull(source, "dataSource");
        return source.isClosed();
    }

    DecodedImageDisposable(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
