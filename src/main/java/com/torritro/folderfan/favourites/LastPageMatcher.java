package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

// Matches when the current page is the last one and it holds only 1 to 4 brochures
final class LastPageMatcher implements Function<Integer, Boolean> {
    private final int lastPage;
    private final int remainder;

    LastPageMatcher(int lastPage, int remainder) {
        this.lastPage = lastPage;
        this.remainder = remainder;
    }

    @Override
    public Boolean apply(Integer currentPage) {
        // Compares with lastPage - 1, so the page index is zero-based. A remainder of 0 or 5 never
        // matches.
        if (currentPage.intValue() == this.lastPage - 1) {
            int i = this.remainder;
            if (1 <= i && 4 >= i) {
                return true;
            }
        }
        return false;
    }
}
