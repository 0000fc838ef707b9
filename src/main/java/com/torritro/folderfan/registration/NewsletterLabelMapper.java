/*
 * Chooses the newsletter checkbox text for each contest result. A failed or non-live contest uses
 * the provider's default newsletter text, and so does a contest whose own newsletter label is
 * null. Otherwise the contest's own label is shown as is. The provider is asked again each time,
 * not cached.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

final class NewsletterLabelMapper<T, R> implements Function<Either<? extends Throwable, ContestResponse>, String> {
    final ContestRegistrationViewModel.DefaultLabelsProvider defaultLabelsProvider;

    public final String apply(Either<? extends Throwable, ContestResponse> it) {
        final class NewsletterErrorLabel implements Function1<Throwable, String> {
            public final String invoke(Throwable it) {
                return defaultLabelsProvider.getDefaultNewsletterText();
            }
        }

        final class NewsletterLabelSelector implements Function1<ContestResponse, String> {
            public final String invoke(ContestResponse it) {
                String tmp = it.getNewsletterLabel();
                // An empty label is kept, and only a null label falls back to the default.
                return tmp != null ? tmp : defaultLabelsProvider.getDefaultNewsletterText();
            }
        }

        return it.fold(new NewsletterErrorLabel(), new NewsletterLabelSelector());
    }

    NewsletterLabelMapper(ContestRegistrationViewModel.DefaultLabelsProvider defaultLabelsProvider) {
        this.defaultLabelsProvider = defaultLabelsProvider;
    }
}
