package com.torritro.folderfan.injection;

import com.torritro.folderfan.LocationActivityComponent;
import com.torritro.folderfan.MapActivityComponent;
import com.torritro.folderfan.api.PlacesApi;
import com.torritro.folderfan.presenter.settings.location.LocationActivity;
import com.torritro.folderfan.presenter.settings.map.MapActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import javax.inject.Named;
import retrofit2.Retrofit;

/** The shop map and the location screen: their components, and the places API they ask. */
@Module(subcomponents = {MapActivityComponent.class, LocationActivityComponent.class})
public abstract class MapLocationBindings {

    @Binds
    @IntoMap
    @ClassKey(MapActivity.class)
    abstract AndroidInjector.Factory<?> bindMapActivity(MapActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(LocationActivity.class)
    abstract AndroidInjector.Factory<?> bindLocationActivity(LocationActivityComponent.Factory factory);

    @Provides
    static PlacesApi providePlacesApi(@Named("places") Retrofit retrofit) {
        return retrofit.create(PlacesApi.class);
    }
}
