/*
 * Dagger subcomponent that performs member injection on a ChooseStartScreenActivity, built through
 * its empty abstract Factory builder.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.startscreen.ChooseStartScreenActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ChooseStartScreenActivityComponent extends AndroidInjector<ChooseStartScreenActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<ChooseStartScreenActivity> {
        public Factory() {
        }
    }
}
