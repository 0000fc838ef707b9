package com.torritro.folderfan;

import com.torritro.folderfan.presenter.settings.startscreen.ChooseStartScreenActivity;

/**
 * Component for ChooseStartScreenActivity; its Factory declares no members of its own.
 */
public interface ChooseStartScreenActivityComponent extends g.a.a<ChooseStartScreenActivity> {

    public abstract static class Factory extends g.a.a.a_2<ChooseStartScreenActivity> {
        public Factory() {
        }
    }
}
