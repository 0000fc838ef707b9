package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.location.LocationActivity;

/**
 * Component for LocationActivity; its Factory declares no members of its own.
 */
public interface LocationActivityComponent extends g.a.a<LocationActivity> {

    public abstract static class Factory extends g.a.a.a_2<LocationActivity> {
        public Factory() {
        }
    }
}
