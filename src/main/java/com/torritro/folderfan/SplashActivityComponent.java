/*
 * Dagger subcomponent that injects SplashActivity, created through its empty Factory builder.
 */
package com.torritro.folderfan;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.torritro.folderfan.activities.SplashActivity;

@Subcomponent
public interface SplashActivityComponent extends AndroidInjector<SplashActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<SplashActivity> {
        public Factory() {
        }
    }
}
