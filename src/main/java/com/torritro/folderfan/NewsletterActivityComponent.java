/*
 * Dagger subcomponent that injects a NewsletterActivity; the empty Factory is the builder used to
 * create it.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.newsletter.NewsletterActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface NewsletterActivityComponent extends AndroidInjector<NewsletterActivity> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<NewsletterActivity> {
        public Factory() {
        }
    }
}
