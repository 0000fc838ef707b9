package com.torritro.folderfan.injection;

import com.torritro.folderfan.BrochureViewActivityComponent;
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The brochure viewer's injectors: the viewer activity. */
@Module(subcomponents = {BrochureViewActivityComponent.class})
public abstract class ViewerBindings {

    @Binds
    @IntoMap
    @ClassKey(BrochureViewActivity.class)
    abstract AndroidInjector.Factory<?> bindBrochureViewActivity(BrochureViewActivityComponent.Factory factory);
}
