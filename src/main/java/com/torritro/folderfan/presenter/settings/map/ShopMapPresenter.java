/*
 * Drives a map screen of nearby shops with RxJava streams wired once in the constructor.
 * requestLocation, reload, searchArea and selectShop push events into processors. A location is
 * resolved from the device or a saved address, searchArea fetches shops for a map area, and one
 * bitmap is loaded per distinct icon URL. Markers, the selected shop, errors and progress are then
 * derived from those results. refreshRelay is gated by loadTrigger, which reload sets, and each
 * stream a getter hands out is observed on the main thread.
 */
package com.torritro.folderfan.presenter.settings.map;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.torritro.folderfan.api.models.ModelsKt;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.LocationError;
import com.torritro.folderfan.common.LocationException;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.rx.RxExtensionsKt;
import com.torritro.folderfan.common.rx.ViewExtensionsKt;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.presenter.settings.location.AddressUtilsKt;
import com.torritro.folderfan.presenter.settings.location.DeviceLocationDao;
import com.torritro.folderfan.repository.MapDao;
import com.jacekmarchwicki.universaladapter.BaseAdapterItem;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.rxkotlin.FlowableKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import javax.inject.Inject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.funktionale.either.Either;
import org.funktionale.option.Option;

import retrofit2.HttpException;
import retrofit2.Response;
import timber.log.Timber;

public final class ShopMapPresenter {
    /**
     * Starts false and is set to true by reload; it gates refreshRelay through passIfTrue before
     * any location lookup.
     */
    private final FlowableProcessor<Boolean> loadTrigger;
    private final DeviceLocationDao locationDao;
    private final Flowable<Address> locationState;
    @SuppressLint("MissingPermission")
    private final Flowable<Either<Throwable, Address>> locationSource;
    private final Flowable<ResolvableApiException> locationResult;
    private final AppPreferences preferences;
    /**
     * Receives true once loadMap has delivered a map.
     */
    private final FlowableProcessor<Boolean> mapReadyRelay;
    private final FlowableProcessor<Location> openNavigationRelay;
    private final Flowable<?> shopsProgress;
    /**
     * Icon bitmaps for the latest non-empty shop list, with failures as Left values; shopImages,
     * selectedShop and errors read it.
     */
    private final Flowable<Either<Throwable, List<Pair<Shop, Bitmap>>>> nearbyShopsResponse;
    /**
     * Shop lists per search area; the icon loader, shopsProgress, shopImages, markers and errors
     * read it.
     */
    private final Flowable<Either<Throwable, List<Shop>>> nearbyShopsSource;
    private final Flowable<Boolean> showProgress;
    /**
     * Selected shops, turned into VALUE intents for markers and selectedShop.
     */
    private final FlowableProcessor<Shop> shopSelectRelay;
    private final Flowable<List<Pair<Shop, Bitmap>>> shopImages;
    /**
     * Fires once for each shop list from getShops; it is turned into CANCEL intents that clear the
     * markers and the selection.
     */
    private final FlowableProcessor<Object> shopsLoadedRelay;
    private final Flowable<Location> navigationFlow;
    /**
     * Holds the address and bounds of each searchArea call.
     */
    private final FlowableProcessor<Pair<Address, LatLngBounds>> searchRelay;
    private final Resources resources;
    private final Flowable<Option<Shop>> selectedShop;
    private final Flowable<LocationError> errors;
    private final Flowable<List<BaseAdapterItem>> markers;
    private final SchedulerProvider schedulerProvider;
    private final FlowableProcessor<Object> refreshRelay;
    /**
     * On and off progress signals from location requests, searches, empty results, paired icons
     * and errors; it is exposed as showProgress.
     */
    private final FlowableProcessor<Boolean> progressRelay;

    public final Flowable<?> getShopsProgress() {
        return this.shopsProgress;
    }

    public final Flowable<LocationError> getErrors() {
        return this.errors;
    }

    public final Flowable<List<BaseAdapterItem>> getMarkers() {
        return this.markers;
    }

    public final Flowable<Location> getNavigation() {
        return this.navigationFlow;
    }

    public final Flowable<List<Pair<Shop, Bitmap>>> getShopImages() {
        return this.shopImages;
    }

    public final Flowable<Boolean> getShowProgress() {
        return this.showProgress;
    }

    public final Flowable<Option<Shop>> getSelectedShop() {
        return this.selectedShop;
    }

    public final Flowable<ResolvableApiException> getLocationResult() {
        return this.locationResult;
    }

    public final Flowable<Address> getLocation() {
        return this.locationState;
    }

    @Inject
    public ShopMapPresenter(DeviceLocationDao deviceLocationDao, AppPreferences appPreferences, SchedulerProvider schedulerProvider, Resources resources, final MapDao mapDao) {
        this.locationDao = deviceLocationDao;
        this.preferences = appPreferences;
        this.schedulerProvider = schedulerProvider;
        this.resources = resources;
        // Publish processors drop events sent while nothing subscribes, while the behavior
        // processors hand their latest value to each new subscriber.
        PublishProcessor publishProcessor = PublishProcessor.create();
        this.refreshRelay = publishProcessor;
        BehaviorProcessor behaviorProcessor = BehaviorProcessor.createDefault(Boolean.valueOf(false));
        this.loadTrigger = behaviorProcessor;
        publishProcessor = PublishProcessor.create();
        this.progressRelay = publishProcessor;
        behaviorProcessor = BehaviorProcessor.createDefault(Boolean.valueOf(false));
        this.mapReadyRelay = behaviorProcessor;
        publishProcessor = PublishProcessor.create();
        this.shopSelectRelay = publishProcessor;
        publishProcessor = PublishProcessor.create();
        this.shopsLoadedRelay = publishProcessor;
        publishProcessor = PublishProcessor.create();
        this.searchRelay = publishProcessor;
        publishProcessor = PublishProcessor.create();
        this.openNavigationRelay = publishProcessor;
        // Either the device location or the saved address, depending on the preferences
        Flowable flowable = ((Flowable) RxExtensionsKt.passIfTrue(this.refreshRelay, this.loadTrigger)).switchMap(new Function<Object, Flowable>() {
            @Override
            public Flowable apply(Object it) {
                // Progress goes on for every lookup. switchMap drops the previous lookup when a
                // new request arrives, and share lets locationState, locationResult and errors use
                // one upstream subscription instead of each starting a lookup.
                progressRelay.onNext(true);
                return AddressUtilsKt.isDeviceLocation(preferences.getLocationMode())
                        ? locationDao.getDeviceLocation() : EitherRxKt.flowableMapToEitherWithError(preferences.getSavedAddress());
            }
        }).share();
        this.locationSource = flowable;
        flowable = EitherRxKt.flowableOnlyRight(this.locationSource).observeOn(schedulerProvider.mainThreadScheduler());
        this.locationState = flowable;
        // Keeps only failures labelled RESOLUTION_REQUIRED, takes their cause, and passes it on
        // only if it is a ResolvableApiException.
        flowable = EitherRxKt.flowableOnlyLeft(this.locationSource).map(new Function<Throwable, Pair<LocationError, Throwable>>() {
            @Override
            public Pair<LocationError, Throwable> apply(Throwable exception) {
                return new Pair<>(toErrorType(exception), exception);
            }
        }).filter(ResolutionRequiredPairPredicate.RESOLUTION_REQUIRED_PAIR_FILTER).map(ErrorCausePairMapper.CAUSE_MAPPER).ofType(ResolvableApiException.class).observeOn(schedulerProvider.mainThreadScheduler());
        this.locationResult = flowable;
        // switchMap drops a pending search when a new area is requested; getShops takes the bounds
        // before the address, the reverse of the pair order.
        flowable = ((Flowable) this.searchRelay).switchMap(new Function<Pair<Address, LatLngBounds>, Flowable>() {
            @Override
            public Flowable apply(Pair<Address, LatLngBounds> pair) {
                return mapDao.getShops(pair.getSecond(), pair.getFirst()).toFlowable().doOnNext(new Consumer<List<Shop>>() {
                    @Override
                    public void accept(List<Shop> list) {
                        // shopsLoadedRelay fires before the list travels downstream, so the
                        // selection resets to CANCEL ahead of the new markers.
                        shopsLoadedRelay.onNext(new Object());
                    }
                });
            }
        });
        this.nearbyShopsSource = EitherRxKt.flowableBehaviorRefCount(EitherRxKt.flowableMapToEitherWithError(flowable));
        // Loads one bitmap per distinct shop icon
        flowable = EitherRxKt.flowableOnlyRight(this.nearbyShopsSource).filter(NonEmptyShopsPredicate.NON_EMPTY_SHOPS_FILTER).switchMapSingle(new Function<List<Shop>, Single>() {
            // Empty lists are filtered out before this point; switchMapSingle abandons icon
            // loading for an older list once a newer one arrives.
            @Override
            public Single apply(List<Shop> shops) {
                // Keeps the first shop for each icon URL, so shops with URLs x, x, y load two
                // bitmaps; ShopImagePairMapper later spreads them back to all shops.
                HashSet<String> iconUrls = new HashSet<>();
                ArrayList<Shop> list = new ArrayList<>();
                for (Shop shop : shops) {
                    if (iconUrls.add(shop.getIconUrl())) {
                        list.add(shop);
                    }
                }
                // flatMapMaybe runs the loads concurrently and skips empty results, and toList
                // gathers the pairs in completion order rather than shop order.
                return Flowable.fromIterable(list).flatMapMaybe(new Function<Shop, Maybe<Pair<Shop, Bitmap>>>() {
                    @Override
                    public Maybe<Pair<Shop, Bitmap>> apply(final Shop shop) {
                        return Maybe.create(new MaybeOnSubscribe<Pair<Shop, Bitmap>>() {
                            @Override
                            public void subscribe(final MaybeEmitter<Pair<Shop, Bitmap>> emitter) {
                                String iconUrl = shop.getIconUrl();
                                // A null or empty URL completes with no value, so that shop gets
                                // no icon.
                                if (iconUrl != null && iconUrl.length() != 0) {
                                    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shop.getIconUrl()));
                                    // The decoded image is resized to fit 130 by 64 dp, converted
                                    // to pixels with the given resources.
                                    builder.setResizeOptions(new ResizeOptions((int) ViewExtensionsKt.dpToPx(resources, 130.0F),
                                            (int) ViewExtensionsKt.dpToPx(resources, 64.0F)));
                                    ImageRequest imageRequest = builder.build();
                                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                                            .fetchDecodedImage(imageRequest, null);
                                    // Disposing the emitter closes the data source and so cancels
                                    // the fetch.
                                    emitter.setCancellable(new DataSourceCancellable(dataSource));
                                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                        @Override
                                        protected void onNewResultImpl(Bitmap bitmap) {
                                            if (!emitter.isDisposed() && bitmap != null) {
                                                // The subscriber's bitmap is only valid during this
                                                // callback, so a copy is emitted. If the copy fails,
                                                // the Maybe completes empty; an onComplete after
                                                // onSuccess is ignored.
                                                Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                                                if (copy != null) {
                                                    emitter.onSuccess(new Pair<>(shop, copy));
                                                }
                                                emitter.onComplete();
                                            }
                                        }

                                        @Override
                                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> failedSource) {
                                            if (!emitter.isDisposed() && failedSource != null) {
                                                // A failed icon is logged with the shop id and URL
                                                // and completes empty, so one bad icon does not fail
                                                // the whole list.
                                                Timber.e(failedSource.getFailureCause(), shop.getId() + " " + shop.getIconUrl());
                                                emitter.onComplete();
                                            }
                                        }
                                    }, CallerThreadExecutor.getInstance());
                                } else if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                }).toList();
            }
        }).subscribeOn(schedulerProvider.ioScheduler()).observeOn(schedulerProvider.mainThreadScheduler());
        // Icon loading is subscribed on the io scheduler and its results are delivered on the main
        // thread.
        this.nearbyShopsResponse = EitherRxKt.flowableBehaviorRefCount(EitherRxKt.flowableMapToEitherWithError(flowable));
        // Empty lists never reach the icon loader, so shopImages cannot fire for them; progress is
        // switched off here instead, but only while something subscribes to getShopsProgress.
        flowable = EitherRxKt.flowableOnlyRight(this.nearbyShopsSource).filter(EmptyShopsPredicate.EMPTY_SHOPS_FILTER).doOnNext(new Consumer<List<Shop>>() {
            @Override
            public void accept(List<Shop> list) {
                progressRelay.onNext(false);
            }
        });
        this.shopsProgress = flowable;
        // combineLatest pairs the newest bitmaps with the newest shop list. A new list first
        // combines with the previous bitmaps until its own icons load, and shops whose icons are
        // missing from those bitmaps drop out of that emission.
        flowable = FlowableKt.combineLatest(EitherRxKt.flowableOnlyRight(this.nearbyShopsResponse), EitherRxKt.flowableOnlyRight(this.nearbyShopsSource)).map(ShopImagePairMapper.IMAGE_PAIR_MAPPER).doOnNext(new Consumer<List<Pair<Shop, Bitmap>>>() {
            @Override
            public void accept(List<Pair<Shop, Bitmap>> list) {
                progressRelay.onNext(false);
            }
        }).subscribeOn(schedulerProvider.ioScheduler()).observeOn(schedulerProvider.mainThreadScheduler());
        this.shopImages = flowable;
        // Selections become VALUE intents and each loaded shop list becomes a CANCEL intent;
        // switchMap keeps only the latest intent's stream alive.
        flowable = Flowable.merge(this.shopSelectRelay.map(ShopToValueIntentMapper.SHOP_TO_VALUE), this.shopsLoadedRelay.map(CancelIntentMapper.CANCEL_INTENT)).switchMap(new Function<Pair, Flowable>() {
            @Override
            public Flowable apply(Pair intent) {
                MapIntentType type = (MapIntentType) intent.getSecond();
                Flowable result;
                switch (type) {
                    case VALUE:
                        // For a selection, each shop list is cut down to the shops that share the
                        // selected shop's name, nearest first, and turned into ShopItems; it emits
                        // again on later searches until another intent arrives.
                        result = EitherRxKt.flowableOnlyRight(nearbyShopsSource).map(new ShopNameFilterMapper(intent)).map(new Function<List<Shop>, List>() {
                            @Override
                            public List apply(List<Shop> shops) {
                                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shops, 10));
                                for (Shop shop : shops) {
                                    // indexOf is a linear search for the first equal shop, so each
                                    // item costs a scan, and shops that are equal by equals share
                                    // an index.
                                    int indexOf = shops.indexOf(shop);
                                    String id = shop.getId();
                                    String name = shop.getName();
                                    String address = ModelsKt.locationAddress(shop.getLocation());
                                    String cityWithZipCode = ModelsKt.locationCityWithZipCode(shop.getLocation());
                                    double distanceInKm = ModelsKt.distanceInKm(shop.getLocation());
                                    String iconUrl = shop.getIconUrl();
                                    Location location = ModelsKt.shopPosition(shop.getLocation());
                                    // Each item gets its own click processor but shares
                                    // openNavigationRelay, which feeds getNavigation.
                                    PublishProcessor<ShopItem> itemClicks = PublishProcessor.create();
                                    ItemPosition position = ItemPositionKt.fromIndex(ItemPosition.Companion, indexOf);
                                    list.add(new ShopItem(id, name, address, cityWithZipCode, distanceInKm, iconUrl, location, itemClicks, openNavigationRelay, position));
                                }
                                return list;
                            }
                        }).observeOn(schedulerProvider.mainThreadScheduler());
                        break;
                    default:
                        // CANCEL yields an empty list, which clears the markers.
                        result = Flowable.just(CollectionsKt.emptyList()).observeOn(schedulerProvider.mainThreadScheduler());
                        break;
                }
                return result;
            }
        });
        this.markers = flowable;
        Flowable navigation = this.openNavigationRelay.observeOn(schedulerProvider.mainThreadScheduler());
        this.navigationFlow = navigation;
        // The same intents, from separate mapper instances, drive the selected shop. Each bitmap
        // emission yields the intent's shop, or none after CANCEL, so a selection appears only
        // when nearbyShopsResponse delivers a value to this subscription.
        flowable = Flowable.merge(this.shopSelectRelay.map(ShopToValueIntentMapper2.SHOP_TO_VALUE), this.shopsLoadedRelay.map(CancelIntentMapper2.CANCEL_INTENT)).switchMap(new Function<Pair, Flowable>() {
            @Override
            public Flowable apply(Pair intent) {
                return EitherRxKt.flowableOnlyRight(nearbyShopsResponse).map(new SelectedShopMapper(intent));
            }
        }).observeOn(schedulerProvider.mainThreadScheduler());
        this.selectedShop = flowable;
        // Failures from location, icon loading and shop search are mapped to LocationError;
        // RESOLUTION_REQUIRED is left to locationResult, and each remaining error switches
        // progress off.
        flowable = Flowable.merge(EitherRxKt.flowableOnlyLeft(this.locationSource), EitherRxKt.flowableOnlyLeft(this.nearbyShopsResponse), EitherRxKt.flowableOnlyLeft(this.nearbyShopsSource)).map(new Function<Throwable, LocationError>() {
            @Override
            public LocationError apply(Throwable error) {
                return toErrorType(error);
            }
        }).filter(ResolutionRequiredPredicate.RESOLUTION_REQUIRED_FILTER).doOnNext(new Consumer<LocationError>() {
            @Override
            public void accept(LocationError error) {
                progressRelay.onNext(false);
            }
        }).observeOn(schedulerProvider.mainThreadScheduler());
        this.errors = flowable;
        flowable = this.progressRelay.observeOn(schedulerProvider.mainThreadScheduler());
        this.showProgress = flowable;
    }

    /**
     * loadTrigger stays true for all later refresh requests, since nothing here sets it back to
     * false.
     */
    public final void reload() {
        this.loadTrigger.onNext(Boolean.valueOf(true));
    }

    public final void selectShop(Shop shop) {
        this.shopSelectRelay.onNext(shop);
    }

    /**
     * getMapAsync runs once per subscription, and the Maps SDK requires it on the main thread. If
     * the subscriber disposes before the map is ready, neither the map nor mapReadyRelay is
     * emitted.
     */
    public final Single<GoogleMap> loadMap(final SupportMapFragment supportMapFragment) {
        Single single = Single.create(new SingleOnSubscribe<GoogleMap>() {
            @Override
            public void subscribe(final SingleEmitter<GoogleMap> emitter) {
                supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(map);
                            mapReadyRelay.onNext(Boolean.valueOf(true));
                        }
                    }
                });
            }
        });
        return single;
    }

    /**
     * A LocationException keeps its own error, and an HttpException whose response code is 404
     * becomes LOCATION_NOT_FOUND. Other codes such as 500, a missing response, or any other
     * throwable become API_ERROR.
     */
    private final LocationError toErrorType(Throwable th) {
        if (th instanceof LocationException) {
            return ((LocationException) th).getError();
        }
        if (th instanceof HttpException) {
            boolean z;
            Response response = ((HttpException) th).response();
            if (response != null) {
                if (response.code() == 404) {
                    z = true;
                    if (z) {
                        return LocationError.LOCATION_NOT_FOUND;
                    }
                    return LocationError.API_ERROR;
                }
            }
            z = false;
            if (z) {
                return LocationError.LOCATION_NOT_FOUND;
            }
            return LocationError.API_ERROR;
        }
        return LocationError.API_ERROR;
    }

    public final void requestLocation() {
        // Each call starts a new lookup when loadTrigger lets it through, and it replaces any
        // lookup still running.
        this.refreshRelay.onNext(new Object());
    }

    public final void searchArea(Address address, LatLngBounds latLngBounds) {
        // Progress is switched on before the search starts; searchRelay is a publish processor, so
        // a call made before the shop streams are subscribed is lost.
        this.progressRelay.onNext(Boolean.valueOf(true));
        this.searchRelay.onNext(new Pair<>(address, latLngBounds));
    }
}
