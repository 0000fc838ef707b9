package com.torritro.folderfan;

import com.torritro.folderfan.activities.ChooseStartScreenOnStartupActivity;

/**
 * Component for ChooseStartScreenOnStartupActivity; its Factory declares no members of its own.
 */
public interface ChooseStartScreenOnStartupActivityComponent extends g.a.a<ChooseStartScreenOnStartupActivity> {

    public abstract static class Factory extends g.a.a.a_2<ChooseStartScreenOnStartupActivity> {
        public Factory() {
        }
    }
}
