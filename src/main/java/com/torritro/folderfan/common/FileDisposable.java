/*
 * Same role as DecodedImageDisposable for the file stream: dispose closes the data source, and
 * isDisposed simply reports whether that source is closed, whoever closed it.
 */
package com.torritro.folderfan.common;

import com.facebook.datasource.DataSource;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

/** A [Disposable] implementation that closes the image data source. */
public final class FileDisposable implements Disposable {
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

    FileDisposable(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
