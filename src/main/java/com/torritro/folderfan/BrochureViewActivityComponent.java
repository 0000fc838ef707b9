package com.torritro.folderfan;

import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;

/**
 * Component for BrochureViewActivity; its Factory declares no members of its own.
 */
public interface BrochureViewActivityComponent extends g.a.a<BrochureViewActivity> {

    public abstract static class Factory extends g.a.a.a_2<BrochureViewActivity> {
        public Factory() {
        }
    }
}
