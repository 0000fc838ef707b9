package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.newsletter.NewsletterActivity;

/**
 * Component for NewsletterActivity; its Factory declares no members of its own.
 */
public interface NewsletterActivityComponent extends g.a.a<NewsletterActivity> {

    public abstract static class Factory extends g.a.a.a_2<NewsletterActivity> {
        public Factory() {
        }
    }
}
