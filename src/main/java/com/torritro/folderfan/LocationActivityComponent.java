/*
 * Dagger subcomponent that injects a LocationActivity; its empty Factory is the builder that
 * creates it.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.location.LocationActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LocationActivityComponent extends AndroidInjector<LocationActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<LocationActivity> {
        public Factory() {
        }
    }
}
