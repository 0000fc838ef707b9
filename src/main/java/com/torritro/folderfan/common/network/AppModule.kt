package com.torritro.folderfan.common.network

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.torritro.folderfan.api.BrochuresApi
import com.torritro.folderfan.api.CategoriesApi
import com.torritro.folderfan.api.Config
import com.torritro.folderfan.api.ContestApi
import com.torritro.folderfan.api.FavouriteApi
import com.torritro.folderfan.api.SearchApi
import com.torritro.folderfan.api.ShopSubscriptionApi
import com.torritro.folderfan.api.ShopsApi
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.db.TorriTroDatabase
import com.torritro.folderfan.db.migrations.CategoryVisitMigration
import com.torritro.folderfan.db.migrations.ClipboardMigration
import com.torritro.folderfan.db.migrations.VisitedBrochureMigration
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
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

    /** The app's Room database, with the migrations the tree has. */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): TorriTroDatabase = Room.databaseBuilder(context, TorriTroDatabase::class.java, "torritro.db")
        .addMigrations(*ClipboardMigration(context).migrations, *VisitedBrochureMigration(context).migrations,
            *CategoryVisitMigration(context).migrations)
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
