package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.categories.CategoryBrochuresFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for CategoryBrochuresFragment, created through its Builder.
 */
public interface BrochureSubcomponentInjector extends AndroidInjector<CategoryBrochuresFragment> {

  abstract class Builder extends AndroidInjector.Builder<CategoryBrochuresFragment> {}
}
