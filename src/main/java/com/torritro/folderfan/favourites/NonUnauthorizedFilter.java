/*
 * Predicate on errors, used by the presenter on favourite brochure load failures before they join
 * the error stream.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Predicate;

import retrofit2.HttpException;

// Lets every error through except HTTP 401
final class NonUnauthorizedFilter implements Predicate<Throwable> {
    public static final NonUnauthorizedFilter INSTANCE = new NonUnauthorizedFilter();

    NonUnauthorizedFilter() {
    }

    @Override
    public final boolean test(Throwable error) {
        // Anything that is not an HttpException passes at once; an HttpException passes only when
        // its status differs.
        return !(error instanceof HttpException) || ((HttpException) error).code() != 401;
    }
}
