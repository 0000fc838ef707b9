package com.torritro.folderfan.common.network

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.room.Room
import com.google.gson.Gson
import com.torritro.folderfan.api.AuthApi
import com.torritro.folderfan.api.BrochuresApi
import com.torritro.folderfan.api.CategoriesApi
import com.torritro.folderfan.api.Config
import com.torritro.folderfan.api.ContestApi
import com.torritro.folderfan.api.DeviceApi
import com.torritro.folderfan.api.FavouriteApi
import com.torritro.folderfan.api.SearchApi
import com.torritro.folderfan.api.ShopSubscriptionApi
import com.torritro.folderfan.api.ShopsApi
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.analytics2.BrochureStatsSender
import com.torritro.folderfan.common.tracking.LanguageResolver
import com.torritro.folderfan.db.CategoryVisitsDao
import com.torritro.folderfan.db.TorriTroDatabase
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.prefs.DeviceStore
import com.torritro.folderfan.repository.AuthRepository
import com.torritro.folderfan.repository.BrochureRepository
import com.torritro.folderfan.repository.CategoryDao
import com.torritro.folderfan.repository.ContestRepository
import com.torritro.folderfan.repository.DeviceDao
import com.torritro.folderfan.repository.FavouriteShopsRepository
import com.torritro.folderfan.repository.ShopSubscriptionRepository
import com.torritro.folderfan.db.VisitedBrochuresDao
import com.torritro.folderfan.db.migrations.CategoryVisitMigration
import com.torritro.folderfan.db.migrations.ClipboardMigration
import com.torritro.folderfan.db.migrations.VisitedBrochureMigration
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The network part of the app's module: one HTTP client, and Retrofits for the API, for the
 * geocoding (maps) and places hosts, all with base URLs from [Config].
 */
@Module
class AppModule {

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    @Named("network")
    fun provideNetworkRetrofit(gson: Gson, client: OkHttpClient): Retrofit = retrofit(Config.apiUrl(), gson, client)

    /**
     * The API Retrofit on the given client, for the calls that need a logged in user.
     */
    @Provides
    @Singleton
    @Named("authorized")
    fun provideAuthorizedRetrofit(client: OkHttpClient, @Named("network") retrofit: Retrofit): Retrofit =
        retrofit.newBuilder().client(client).build()

    @Provides
    @Singleton
    @Named("maps")
    fun provideMapsRetrofit(gson: Gson, client: OkHttpClient): Retrofit = providePlacesRetrofit(gson, client)

    @Provides
    @Singleton
    @Named("places")
    fun providePlacesRetrofit(gson: Gson, client: OkHttpClient): Retrofit =
        retrofit(Config.placesUrl(), gson, client.newBuilder().addInterceptor(ApiKeyInterceptor()).build())

    @Provides
    fun provideBrochuresApi(@Named("network") retrofit: Retrofit): BrochuresApi = retrofit.create(BrochuresApi::class.java)

    @Provides
    fun provideShopsApi(@Named("network") retrofit: Retrofit): ShopsApi = retrofit.create(ShopsApi::class.java)

    @Provides
    fun provideCategoriesApi(@Named("network") retrofit: Retrofit): CategoriesApi = retrofit.create(CategoriesApi::class.java)

    @Provides
    fun provideContestApi(@Named("network") retrofit: Retrofit): ContestApi = retrofit.create(ContestApi::class.java)

    @Provides
    fun provideShopSubscriptionApi(@Named("network") retrofit: Retrofit): ShopSubscriptionApi = retrofit.create(ShopSubscriptionApi::class.java)

    @Provides
    fun provideSearchApi(@Named("network") retrofit: Retrofit): SearchApi = retrofit.create(SearchApi::class.java)

    @Provides
    fun provideFavouriteApi(@Named("authorized") retrofit: Retrofit): FavouriteApi = retrofit.create(FavouriteApi::class.java)

    @Provides
    @Singleton
    fun provideSchedulerProvider(): SchedulerProvider = object : SchedulerProvider {
        override fun computationScheduler(): Scheduler = Schedulers.computation()
        override fun ioScheduler(): Scheduler = Schedulers.io()
        override fun mainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()
    }

    @Provides
    @Singleton
    fun provideAppPreferences(context: Context): AppPreferences = AppPreferences(context)

    @Provides
    @Singleton
    fun provideDeviceStore(context: Context): DeviceStore = DeviceStore(context)

    @Provides
    fun provideCategoryVisitsDao(database: TorriTroDatabase): CategoryVisitsDao = database.getDao()

    @Provides
    fun provideLanguageResolver(resources: Resources, appPreferences: AppPreferences): LanguageResolver =
        LanguageResolver(resources, appPreferences)

    @Provides
    fun provideDeviceApi(@Named("network") retrofit: Retrofit): DeviceApi = retrofit.create(DeviceApi::class.java)

    /**
     * The device on the server; its push token is the one last stored, which the messaging service
     * stores as it is handed a new one.
     */
    @Provides
    @Singleton
    fun provideDeviceDao(deviceApi: DeviceApi, deviceStore: DeviceStore, schedulerProvider: SchedulerProvider): DeviceDao =
        DeviceDao(deviceApi, deviceStore, schedulerProvider, Single.fromCallable { deviceStore.gcmId })

    @Provides
    fun provideShopSubscriptionRepository(api: ShopSubscriptionApi, deviceDao: DeviceDao, schedulerProvider: SchedulerProvider) =
        ShopSubscriptionRepository(api, deviceDao, schedulerProvider)

    @Provides
    @Singleton
    fun provideCategoryDao(api: CategoriesApi, schedulerProvider: SchedulerProvider) = CategoryDao(api, schedulerProvider)

    @Provides
    @Singleton
    fun provideContestRepository(schedulerProvider: SchedulerProvider, api: ContestApi, gson: Gson) =
        ContestRepository(schedulerProvider, api, gson)

    @Provides
    @Singleton
    fun provideBrochureRepository(api: BrochuresApi, schedulerProvider: SchedulerProvider) = BrochureRepository(api, schedulerProvider)

    @Provides
    fun provideBrochureStatsSender(deviceStore: DeviceStore, schedulerProvider: SchedulerProvider, api: BrochuresApi) =
        BrochureStatsSender(deviceStore, schedulerProvider, api)

    @Provides
    @Singleton
    fun provideAuthRepository(@Named("network") retrofit: Retrofit, preferences: SharedPreferences,
                              languageResolver: LanguageResolver, schedulerProvider: SchedulerProvider) =
        AuthRepository(retrofit.create(AuthApi::class.java), preferences, languageResolver, schedulerProvider)

    @Provides
    @Singleton
    fun provideFavouriteShopsRepository(api: FavouriteApi, database: TorriTroDatabase, authRepository: AuthRepository) =
        FavouriteShopsRepository(api, database.getFavouritesDao(), authRepository)

    @Provides
    fun provideVisitedBrochuresDao(database: TorriTroDatabase): VisitedBrochuresDao = database.getCounterDao()
    /** The app's Room database, with the migrations the tree has. */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): TorriTroDatabase = Room.databaseBuilder(context, TorriTroDatabase::class.java, "torritro.db")
        .addMigrations(*ClipboardMigration(context).migrations, *VisitedBrochureMigration(context).migrations,
            *CategoryVisitMigration(context).migrations)
        .allowMainThreadQueries()
        .build()

    private fun retrofit(baseUrl: String, gson: Gson, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    companion object {
        /**
         * The module instance the app's component is built with.
         */
        @JvmField
        val updateProcessor = AppModule()

        private val httpClient by lazy {
            OkHttpClient.Builder().addInterceptor(EmptyBodyInterceptor()).build()
        }

        /**
         * The one client of the app; the image pipeline shares it.
         */
        @Provides
        @JvmStatic
        fun provideHttpClient(): OkHttpClient = httpClient
    }
}
