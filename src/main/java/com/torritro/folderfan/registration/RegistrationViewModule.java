package com.torritro.folderfan.registration;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.internal.Preconditions;

@Module
public final class RegistrationViewModule {
    /**
     * Delegates to ContestFragment.PresenterFactory.createLabels. A null result fails right here
     * with the message below and is never handed on to the caller.
     */
    @Provides
    public static ContestRegistrationViewModel.DefaultLabelsProvider provideFragmentView(Fragment fragment) {
        ContestRegistrationViewModel.DefaultLabelsProvider labelsProvider = ContestFragment.PresenterFactory.createLabels(fragment);
        Preconditions.checkNotNull(labelsProvider, "Cannot return null from a non-@Nullable @Provides method");
        return labelsProvider;
    }
}
