/*
 * Dagger subcomponent that injects an EditProductActivity, created through the empty abstract
 * Factory builder.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.edit.EditProductActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface EditProductActivityComponent extends AndroidInjector<EditProductActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<EditProductActivity> {
        public Factory() {
        }
    }
}
