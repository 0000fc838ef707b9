package com.torritro.folderfan;

import com.torritro.folderfan.activities.MainActivity;

/**
 * Component for MainActivity; its Factory declares no members of its own.
 */
public interface MainActivityComponent extends g.a.a<MainActivity> {

    public abstract static class Factory extends g.a.a.a_2<MainActivity> {
        public Factory() {
        }
    }
}
