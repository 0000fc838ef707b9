package com.torritro.folderfan;

import com.torritro.folderfan.presenter.search.SearchActivity;

/**
 * Component for SearchActivity; its Factory declares no members of its own.
 */
public interface SearchActivityComponent extends g.a.a<SearchActivity> {

    public abstract static class Factory extends g.a.a.a_2<SearchActivity> {
        public Factory() {
        }
    }
}
