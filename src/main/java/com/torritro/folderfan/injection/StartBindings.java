package com.torritro.folderfan.injection;

import com.torritro.folderfan.ChooseStartScreenOnStartupActivityComponent;
import com.torritro.folderfan.FfFirebaseMessagingService;
import com.torritro.folderfan.FfFirebaseMessagingServiceComponent;
import com.torritro.folderfan.MainActivityComponent;
import com.torritro.folderfan.SplashActivityComponent;
import com.torritro.folderfan.activities.ChooseStartScreenOnStartupActivity;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.activities.SplashActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The start, the home and the push service, bound to their components. */
@Module(subcomponents = {SplashActivityComponent.class, ChooseStartScreenOnStartupActivityComponent.class, MainActivityComponent.class, FfFirebaseMessagingServiceComponent.class})
public abstract class StartBindings {

    @Binds
    @IntoMap
    @ClassKey(SplashActivity.class)
    abstract AndroidInjector.Factory<?> bindSplash(SplashActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ChooseStartScreenOnStartupActivity.class)
    abstract AndroidInjector.Factory<?> bindChooseStartScreenOnStartup(ChooseStartScreenOnStartupActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindMain(MainActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(FfFirebaseMessagingService.class)
    abstract AndroidInjector.Factory<?> bindMessagingService(FfFirebaseMessagingServiceComponent.Factory factory);
}
