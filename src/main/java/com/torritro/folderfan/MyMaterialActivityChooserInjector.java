/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * MyMaterialActivityChooserActivity when that activity is injected.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.MyMaterialActivityChooserActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MyMaterialActivityChooserInjector extends AndroidInjector<MyMaterialActivityChooserActivity> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<MyMaterialActivityChooserActivity> {}
}
