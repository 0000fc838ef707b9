package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.MyMaterialActivityChooserActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for MyMaterialActivityChooserActivity, created through its Builder.
 */
public interface MyMaterialActivityChooserInjector extends AndroidInjector<MyMaterialActivityChooserActivity> {

  abstract class Builder extends AndroidInjector.Builder<MyMaterialActivityChooserActivity> {}
}
