package com.torritro.folderfan.injection;

import com.torritro.folderfan.common.analytics2.AnalyticsModule;

import dagger.Module;

/** The injectors of search and of the contest scene, with the screens' analytics (AnalyticsModule). */
@Module(includes = {AnalyticsModule.class})
public abstract class SearchContestBindings {
}
