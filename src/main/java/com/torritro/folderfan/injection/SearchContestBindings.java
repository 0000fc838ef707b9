package com.torritro.folderfan.injection;

import androidx.fragment.app.Fragment;

import com.torritro.folderfan.SearchActivityComponent;
import com.torritro.folderfan.activities.SearchSubcomponentInjector;
import com.torritro.folderfan.common.analytics2.AnalyticsModule;
import com.torritro.folderfan.presenter.search.SearchActivity;
import com.torritro.folderfan.registration.ContestFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The injectors of search and of the contest scene, with the screens' analytics (AnalyticsModule). */
@Module(includes = {AnalyticsModule.class}, subcomponents = {SearchActivityComponent.class, SearchSubcomponentInjector.class})
public abstract class SearchContestBindings {

    @Binds
    @IntoMap
    @ClassKey(SearchActivity.class)
    abstract AndroidInjector.Factory<?> bindSearchActivity(SearchActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ContestFragment.class)
    abstract AndroidInjector.Factory<?> bindContestFragment(SearchSubcomponentInjector.Builder builder);

    /** The contest scene's labels (RegistrationViewModule) read its fragment's resources. */
    @Module
    public abstract static class ContestFragmentModule {
        @Binds
        abstract Fragment bindFragment(ContestFragment fragment);
    }
}
