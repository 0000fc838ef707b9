package ai.cyrifen.sdk.core;

import android.content.Context;

import app.core.util.SdkConfig;
import app.ui.callback.BooleanCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the ad ID in a static field, backed by multi-process storage under
 * "cyrifen_advertising_info". Every storage access requires initialize first; otherwise it throws
 * IllegalStateException.
 */
public class AdvertisingManager {
    private static final String logTag = "n";
    private static KeyValueStorage storage;
    private static AdvertisingIdClient.Info advertisingInfo;

    /**
     * Once storage is open, repeated calls do nothing.
     */
    public static void initialize(Context context) {
        if (!isInitialised()) {

            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);

            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        }
    }

    /**
     * Clears both the cached value and the stored copy.
     */
    private static void clearStoredInfo() {

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".clear()");

        checkInitialised();

        advertisingInfo = null;

        KeyValueStorage multiProcessStorage = storage;
        multiProcessStorage.remove("cyrifen_advertising_info");
        multiProcessStorage.flush();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".clear()");
    }

    /**
     * Falls back to storage when nothing is cached, so before initialize it throws if the cache is
     * empty.
     */
    public static String getAdvertisingId() {
        if (advertisingInfo == null) {
            loadStoredInfo();
        }

        return advertisingInfo == null ? null : advertisingInfo.getId();
    }

    public static AdvertisingIdClient.Info getAdvertisingInfo() {
        if (advertisingInfo == null) {
            loadStoredInfo();
        }

        return advertisingInfo;
    }

    /**
     * Reads only the cached value and never loads from storage, so it is false until a getter or
     * start has filled the cache.
     */
    public static boolean isAdvertisingIdValid() {
        return isValidInfo(advertisingInfo);
    }

    public static boolean isLimitAdTrackingEnabled() {
        return advertisingInfo != null && advertisingInfo.isLimitAdTrackingEnabled();
    }

    private static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Missing, empty or malformed stored JSON leaves advertisingInfo null. A missing "id" or
     * "limit_ad_tracking" key throws JSONException and is handled the same way.
     */
    private static void loadStoredInfo() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".load()");

        checkInitialised();

        KeyValueStorage multiProcessStorage = storage;
        String storedJson = multiProcessStorage.getString("cyrifen_advertising_info", "");
        if(storedJson != null && !storedJson.isEmpty()) {
            try {
                JSONObject json = new JSONObject(storedJson);
                String id = json.getString("id");
                boolean limitAdTracking = json.getBoolean("limit_ad_tracking");

                CyrifenLogger.log("ADVERTISING", "Ad ID = " + id + ", ad tracking is " + (limitAdTracking ? "" : "not ") + "limited");
                advertisingInfo = new AdvertisingIdClient.Info(id, limitAdTracking);


            } catch (JSONException e) {
                advertisingInfo = null;
                CyrifenLogger.log("JSON_ERROR", "Failed to load advertising info: " + e.getMessage());
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".load()");
        } else {
            advertisingInfo = null;
        }
    }

    private static void checkInitialised() {
        if(!isInitialised()) {
            throw new IllegalStateException("AdvertisingManager has not yet been initialised.");
        }
    }

    /**
     * Stored info is loaded first so the final handler compares the fetched ID against the
     * previous one.
     */
    public static void start(final Context context, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".start()");

        loadStoredInfo();

        Single.just(context)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(
                        appContext -> {
                            CyrifenLogger.log("SDK_FLOW", "Getting adversing info");
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                            if(adInfo == null) {
                                CyrifenLogger.log("ERROR", "Advertising info is null");
                                // A null result is turned into an error, so it takes the error
                                // path instead of the success path.
                                throw new NullPointerException("Advertising info object received by the AdvertisingIdClient is null.");
                            }

                            if (adInfo.isLimitAdTrackingEnabled()) {
                                CyrifenLogger.log("WARNING", "Ad tracking is limited");
                            }

                            return adInfo;
                        })
                .doOnError((Consumer<Throwable>) error -> {
                    // handleFetchError
                    if(error instanceof NullPointerException
                            || error instanceof IOException
                            || error instanceof com.google.android.gms.common.GooglePlayServicesNotAvailableException
                            || error instanceof GooglePlayServicesRepairableException
                    ) {
                        CyrifenLogger.log("ERROR", "Failed to get ad ID: " + error.getMessage());
                    }

                    // The callback is notified from the final handler on the main thread.
                })
                .doOnSuccess(info -> {
                    // Writes only to storage; advertisingInfo keeps the value loaded at the start.
                    storeInfo(info);

                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((fetchedInfo, error) -> {
                    // onInfoFetched
                    if(error != null) {
                        CyrifenLogger.log("ERROR", "Failed to get ad ID: " + error.getMessage());

                        notifyCallback(callback, false);

                        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".start()");
                    } else {
                        if(fetchedInfo != null) {
                            CyrifenLogger.log("SDK_FLOW", "Fetched advertising info with ad ID = " + fetchedInfo.getId() + " and " + (fetchedInfo.isLimitAdTrackingEnabled() ? "" : "un") + "limited ad tracking");
                        } else {
                            CyrifenLogger.log("SDK_FLOW", "Fetched advertising info, but it is null");
                        }

                        // Initialised before any of the consent clearing calls below.
                        ConsentManager.initialise(context);

                        // Limited ad tracking counts as invalid, so it also takes this branch:
                        // stored info is wiped and false is reported.
                        if(!isValidInfo(fetchedInfo)) {
                            CyrifenLogger.log("WARNING", "Ad ID is invalid");

                            clearStoredInfo();
                            if(SdkConfig.isGdprConsentRequested()) {
                                ConsentManager.clearGdprConsent();
                            }

                            if(SdkConfig.isLocationPermissionRequested()) {
                                ConsentManager.clearLocationPermission();
                            }

                            notifyCallback(callback, false);

                            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".start()");
                        } else {
                            String newId = fetchedInfo.getId();

                            // advertisingInfo still holds the value loaded before the fetch, so
                            // this detects a changed ID or tracking flag. Any change clears
                            // consent recorded under the old values when the SDK config requests
                            // it.
                            if(advertisingInfo == null || isLimitAdTrackingEnabled() != fetchedInfo.isLimitAdTrackingEnabled() || !newId.equals(getAdvertisingId())) {
                                CyrifenLogger.log("SDK_FLOW", "Ad ID is new or limit tracking has changed");

                                CyrifenLogger.log(CyrifenLogger.nullValue, "advertisingInfo = " + advertisingInfo);

                                CyrifenLogger.log(CyrifenLogger.nullValue, isLimitAdTrackingEnabled() + (isLimitAdTrackingEnabled() == fetchedInfo.isLimitAdTrackingEnabled() ? " == " : " != ") + fetchedInfo.isLimitAdTrackingEnabled());
                                CyrifenLogger.log(CyrifenLogger.nullValue, newId + (!newId.equals(getAdvertisingId()) ? "!= " : " == ") + getAdvertisingId());

                                advertisingInfo = fetchedInfo;
                                if(SdkConfig.isGdprConsentRequested()) {
                                    ConsentManager.clearGdprConsent();
                                }

                                if(SdkConfig.isLocationPermissionRequested()) {
                                    ConsentManager.clearLocationPermission();
                                }
                            }

                            // UserManager is initialised before the upload.
                            UserManager.initialise(context);
                            UserManager.upload();
                            if(advertisingInfo == null) {
                                CyrifenLogger.log("ERROR", "Advertising info is NULL");

                                notifyCallback(callback, false);

                                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".start()");
                            } else {
                                // Fetched info is valid at this point and any tracking change was
                                // copied above, so tracking is not limited and this reports true.
                                notifyCallback(callback, !advertisingInfo.isLimitAdTrackingEnabled());

                                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".start()");
                            }
                        }
                    }
                });


    }

    /**
     * A null adInfo clears storage. Otherwise both keys read by loadStoredInfo are written and
     * flushed.
     */
    private static void storeInfo(AdvertisingIdClient.Info adInfo) {

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".store()");

        checkInitialised();
        if(adInfo == null) {
            clearStoredInfo();

            CyrifenLogger.log("SDK_FLOW", "Removing advertising info from storage because it is NULL");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".store()");
        } else {
            JSONObject json = new JSONObject();

            try {
                json.put("id", adInfo.getId());
                json.put("limit_ad_tracking", adInfo.isLimitAdTrackingEnabled());
                KeyValueStorage multiProcessStorage = storage;
                multiProcessStorage.putString("cyrifen_advertising_info", json.toString());
                multiProcessStorage.flush();
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Failed to store advertising info: " + e.getMessage());
                e.printStackTrace();
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".store()");
        }
    }

    /**
     * Uses only the stored info, without fetching a new ad ID.
     */
    public static void startFromBackground(Context context, BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".startFromBackground()");

        loadStoredInfo();

        // Limited tracking fails this check, so the else branch always has tracking not limited.
        if(!isValidInfo(advertisingInfo)) {
            CyrifenLogger.log("WARNING", "User has invalid ad ID");

            notifyCallback(callback, false);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".startFromBackground()");
        } else {
            if (advertisingInfo != null) {
                CyrifenLogger.log("SDK_FLOW", "Ad tracking is " + (advertisingInfo.isLimitAdTrackingEnabled() ? "" : "not ") + "limited");

                notifyCallback(callback, !advertisingInfo.isLimitAdTrackingEnabled());
            } else {
                CyrifenLogger.log("SDK_FLOW", "Ad tracking is unknown (AdvertisingManager.advertisingInfo is null)");

                notifyCallback(callback, false);
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".startFromBackground()");
        }
    }

    /**
     * Valid means a non-null, non-empty ID with ad tracking not limited.
     */
    private static boolean isValidInfo(AdvertisingIdClient.Info adInfo) {
        return adInfo != null && adInfo.getId() != null && !adInfo.getId().isEmpty() && !adInfo.isLimitAdTrackingEnabled();
    }

    /**
     * A null callback is ignored.
     */
    private static void notifyCallback(BooleanCallback callback, boolean value) {
        if(callback != null) {
            callback.onValueChanged(value);
        }

    }
}
