/*
 * Dagger subcomponent that injects a BrochureViewActivity; its empty Factory is the builder used
 * to create it.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BrochureViewActivityComponent extends AndroidInjector<BrochureViewActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<BrochureViewActivity> {
        public Factory() {
        }
    }
}
