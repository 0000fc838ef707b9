package com.torritro.folderfan;

import com.torritro.folderfan.activities.SplashActivity;

/**
 * Component for SplashActivity; its Factory declares no members of its own.
 */
public interface SplashActivityComponent extends g.a.a<SplashActivity> {

    public abstract static class Factory extends g.a.a.a_2<SplashActivity> {
        public Factory() {
        }
    }
}
