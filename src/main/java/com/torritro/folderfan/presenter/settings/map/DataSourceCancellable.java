/*
 * Lets an Rx emitter cancel an image fetch: when its subscriber disposes, cancel closes the
 * wrapped data source.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.facebook.datasource.DataSource;

import io.reactivex.functions.Cancellable;

final class DataSourceCancellable implements Cancellable {
    final DataSource dataSource;

    DataSourceCancellable(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final void cancel() {
        dataSource.close();
    }
}
