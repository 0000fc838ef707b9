/*
 * Dagger subcomponent that injects a ChooseStartScreenOnStartupActivity; the empty Factory serves
 * as the builder that creates it.
 */
package com.torritro.folderfan;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.torritro.folderfan.activities.ChooseStartScreenOnStartupActivity;

@Subcomponent
public interface ChooseStartScreenOnStartupActivityComponent extends AndroidInjector<ChooseStartScreenOnStartupActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<ChooseStartScreenOnStartupActivity> {
        public Factory() {
        }
    }
}
