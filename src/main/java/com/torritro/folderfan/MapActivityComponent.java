package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.map.MapActivity;

/**
 * Component for MapActivity; its Factory declares no members of its own.
 */
public interface MapActivityComponent extends g.a.a<MapActivity> {

    public abstract static class Factory extends g.a.a.a_2<MapActivity> {
        public Factory() {
        }
    }
}
