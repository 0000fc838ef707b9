package com.torritro.folderfan.registration;

public final class ContestFieldBinder {
    /**
     * Overwrites any presenter already on the fragment. No null check is made here.
     */
    public static void bind(ContestFragment contestFragment, ContestRegistrationViewModel contestRegistrationViewModel) {
        contestFragment.presenter = contestRegistrationViewModel;
    }
}
