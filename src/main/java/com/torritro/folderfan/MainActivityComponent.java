/*
 * Dagger subcomponent that injects MainActivity, built through the empty abstract Factory builder.
 */
package com.torritro.folderfan;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.torritro.folderfan.activities.MainActivity;

@Subcomponent
public interface MainActivityComponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<MainActivity> {
        public Factory() {
        }
    }
}
