/*
 * Declares the Dagger subcomponent that injects ContestFragment and installs
 * RegistrationViewModule and SearchContestBindings.ContestFragmentModule, so their bindings are
 * available only inside this subcomponent's graph.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.injection.SearchContestBindings;
import com.torritro.folderfan.registration.ContestFragment;
import com.torritro.folderfan.registration.RegistrationViewModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {RegistrationViewModule.class, SearchContestBindings.ContestFragmentModule.class})
public interface SearchSubcomponentInjector extends AndroidInjector<ContestFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ContestFragment> {}
}
