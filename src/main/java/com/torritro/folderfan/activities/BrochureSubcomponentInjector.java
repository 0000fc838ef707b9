/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * CategoryBrochuresFragment when that fragment is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.categories.CategoryBrochuresFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BrochureSubcomponentInjector extends AndroidInjector<CategoryBrochuresFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<CategoryBrochuresFragment> {}
}
