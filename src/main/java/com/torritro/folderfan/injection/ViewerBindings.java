package com.torritro.folderfan.injection;

import com.torritro.folderfan.BrochureViewActivityComponent;
import com.torritro.folderfan.presenter.brochure.BrochureFragmentModule;
import com.torritro.folderfan.presenter.brochure.BrochureScope;
import com.torritro.folderfan.presenter.brochure.BrochureSubjects;
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;
import com.torritro.folderfan.presenter.brochure.BrochureViewFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The brochure viewer's injectors: the viewer activity, and the fragment that shows one brochure. */
@Module(subcomponents = {BrochureViewActivityComponent.class, ViewerBindings.BrochureViewFragmentComponent.class})
public abstract class ViewerBindings {

    @Binds
    @IntoMap
    @ClassKey(BrochureViewActivity.class)
    abstract AndroidInjector.Factory<?> bindBrochureViewActivity(BrochureViewActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(BrochureViewFragment.class)
    abstract AndroidInjector.Factory<?> bindBrochureViewFragment(BrochureViewFragmentComponent.Factory factory);

    /** One graph per shown brochure, so its presenter and page rows share one state. */
    @BrochureScope
    @Subcomponent(modules = {BrochureSubjects.class, BrochureFragmentModule.class})
    public interface BrochureViewFragmentComponent extends AndroidInjector<BrochureViewFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BrochureViewFragment> {
        }
    }
}
