/*
 * Injection helper that assigns a LanguageResolver to a SuggestionsFragment's public
 * languageHelper field. It must run before the device details are built, which throw while the
 * field is unset.
 */
package com.torritro.folderfan.presenter.settings.suggestions;

import com.torritro.folderfan.common.tracking.LanguageResolver;

public final class SuggestionsFragmentBinder {
    public static void injectLanguageHelper(SuggestionsFragment suggestionsFragment, LanguageResolver languageResolver) {
        suggestionsFragment.languageHelper = languageResolver;
    }
}
