/*
 * Dagger subcomponent that injects a SearchActivity, built through the empty abstract Factory
 * builder.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.search.SearchActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SearchActivityComponent extends AndroidInjector<SearchActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<SearchActivity> {
        public Factory() {
        }
    }
}
