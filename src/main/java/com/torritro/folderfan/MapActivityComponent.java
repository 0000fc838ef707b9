/*
 * Dagger subcomponent that injects MapActivity, created through the empty abstract Factory
 * builder.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.map.MapActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MapActivityComponent extends AndroidInjector<MapActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<MapActivity> {
        public Factory() {
        }
    }
}
