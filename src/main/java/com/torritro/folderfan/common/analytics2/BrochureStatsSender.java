/*
 * Reports brochure usage statistics to the backend through BrochuresApi: brochure visits, per-page
 * viewing times, hotspot statistics and hotspot viewing time. Three of the four requests carry the
 * device id from DeviceStore. Each API Single is subscribed on the IO scheduler and converted with
 * EitherRxKt helpers. Callers receive an Either of error or Response, except for hotspot stats,
 * which return only the Response.
 */
package com.torritro.folderfan.common.analytics2;

import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.api.models.BrochureOpenSource;
import com.torritro.folderfan.api.models.BrochurePageTimes;
import com.torritro.folderfan.api.models.BrochureVisited;
import com.torritro.folderfan.api.models.HotspotStat;
import com.torritro.folderfan.api.models.HotspotTimeRequest;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.prefs.DeviceStore;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Map;

import org.funktionale.either.Either;

import retrofit2.Response;

public final class BrochureStatsSender {

    private final DeviceStore gcmPreferences;
    private final SchedulerProvider schedulerProvider;
    private final BrochuresApi api;

    public BrochureStatsSender(DeviceStore gcmPreferences, SchedulerProvider schedulerProvider,
                               BrochuresApi api) {
        this.gcmPreferences = gcmPreferences;
        this.schedulerProvider = schedulerProvider;
        this.api = api;
    }

    public final Flowable<Either<Throwable, Response<Void>>> visitBrochure(String brochureId, BrochureOpenSource source) {

        // The device id is read when visitBrochure is called, not when the returned stream is
        // subscribed.
        Single<Response<Void>> o = api.brochureVisited(brochureId,
                new BrochureVisited(gcmPreferences.getDeviceInfo().getDeviceId(), source))
        .subscribeOn(schedulerProvider.ioScheduler());
        // Converted to a Flowable, unlike sendPageTimes and sendHotspotTime, which return the
        // Single.
        return EitherRxKt.singleMapToEitherWithError(o).toFlowable();
    }

    public final Single<Either<Throwable, Response<Void>>> sendPageTimes(String brochureId, Map<String, Float> trackedPageTimes) {

        Single<Response<Void>> o = api.sendBrochurePageTimes(brochureId,
                new BrochurePageTimes(gcmPreferences.getDeviceInfo().getDeviceId(), trackedPageTimes))
        .subscribeOn(schedulerProvider.ioScheduler());

        return EitherRxKt.singleMapToEitherWithError(o);
    }

    public final Flowable<Response<Void>> sendHotspotStats(String brochureId, HotspotStat hotspotStat) {
        // No device id is added here; the HotspotStat is sent exactly as the caller built it.
        Single<Response<Void>> r = api.sendHotspotStatistics(brochureId, hotspotStat)
                .subscribeOn(schedulerProvider.ioScheduler());
        // singleOnlyRight narrows the Either stream to the Response type, so this returns Response
        // values rather than Either.
        return EitherRxKt.singleOnlyRight(EitherRxKt.singleMapToEitherWithError(r));
    }

    public final Single<Either<Throwable, Response<Void>>> sendHotspotTime(String hotspotId, float trackingItemTime) {
        // The request identifies only the hotspot, with no brochure id.
        Single<Response<Void>> o = api.sendHotspotTime(new HotspotTimeRequest(gcmPreferences.getDeviceInfo().getDeviceId(), hotspotId, trackingItemTime))
                .subscribeOn(schedulerProvider.ioScheduler());

        return EitherRxKt.singleMapToEitherWithError(o);
    }
}
