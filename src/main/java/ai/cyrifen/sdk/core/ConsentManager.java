/*
 * Keeps the user's consent and location-permission state for the SDK and settles it with the
 * server and the user. A static map from PermissionType to ConsentEntry is shared by every method;
 * it is rebuilt from a JSON string in SdkConfig by loadConsents and written back by storeConsents.
 * Entry points reload that map, classify it into a ConsentState, and then do one of three things:
 * fetch consent models and the user's server-side consents through Volley, run a ConsentFlow that
 * shows dialogs and requests system permissions, or upload the current state as separate POSTs.
 * initialise must run first, because any path that reaches checkInitialised throws
 * IllegalStateException until storage exists. Outcomes reach callers through BooleanCallback.
 */
package ai.cyrifen.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ai.cyrifen.sdk.data.SettingsStore;
import com.torritro.allefolders.R;
import app.sdk.tracking.SdkTracker;
import app.ui.callback.BooleanCallback;
import app.core.model.ConsentState;
import app.core.model.ConsentStatus;
import app.core.model.Endpoints;
import app.core.model.HttpMethod;
import app.core.model.Language;
import app.core.model.PermissionType;
import app.core.common.timing.ConsentTiming;
import app.ui.consent.ConsentDialogView;
import app.core.util.AndroidVersions;
import app.core.util.SdkConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static methods, so every caller in the process shares one consent
 * map, one request queue and one running flow.
 */
public class ConsentManager {

    /**
     * Used as the prefix in log messages and as the Volley tag on every request this class queues,
     * so the requests can be cancelled together by tag.
     */
    private static final String TAG;

    /**
     * Created by initialise, and recreated on demand before each request is added if it is null at
     * that moment.
     */
    private static RequestQueue requestQueue;
    /**
     * Being non-null is the only sign that initialise has run. It is also passed to
     * NetworkHelper.buildHeaders for every request.
     */
    private static KeyValueStorage storage;
    /**
     * Replaced wholesale by loadConsents on most entry points and by handleConsentModelsResponse
     * after a model fetch. In-memory edits that are not followed by storeConsents are therefore
     * lost on the next reload. There is at most one entry per type.
     */
    private static HashMap<PermissionType, ConsentEntry> consents;
    /**
     * The flow most recently started by askConsents. It is kept here because the system permission
     * result comes back through onRequestPermissionsResult, outside the flow's call chain, and
     * onLocationPermissionResult must resume it from this field.
     */
    private static ConsentFlow consentFlow;

    static {
        TAG = "ConsentManager";
        new ConsentManager();
    }

    /**
     * Resets the stored TRACKING permission state to UNKNOWN and its refuse count to 0, so the
     * permission refuse limit no longer stops the next prompt. The change is persisted at once.
     * Throws if initialise has not run.
     */
    public static void clearLocationPermission() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearLocationPermission()");
        checkInitialised();
        loadConsents();

        // loadConsents keeps the previous map when the stored JSON cannot be parsed as an array,
        // and on first use that previous value can be null.
        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        final ConsentEntry entry = consents.get(PermissionType.TRACKING);
        if (entry == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        entry.setPermissionState(ConsentStatus.UNKNOWN);
        entry.setPermissionRefuseCount(0);
        storeConsents();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
    }

    /**
     * The fetch result flag is not consulted. The requested state is applied either to the map the
     * fetch produced or to the empty map left by loadConsents, and applyPermissionState creates
     * the missing entry in that case.
     */
    private static void retryUpdatePermission(PermissionType type, ConsentStatus state, BooleanCallback callback, boolean couldRetrieveConsentModels) {
        applyPermissionState(type, state, callback);
    }

    /**
     * Drives the dialog sequence one type at a time and uses recursion to move on. A step either
     * shows a dialog and returns, with the click handlers or the permission result resuming later,
     * or it advances and recurses. When no types are pending, completeFlow ends the flow.
     */
    private static void runConsentFlow(final ConsentFlow flow) {
        // exit condition
        if (!flow.hasPending()) {
            completeFlow(flow);
            return;
        }

        // nextType reads the current type without advancing; only moveToNext advances, so every
        // branch below that continues must call it first.
        final PermissionType type = flow.nextType();

        // skip types without consent state
        if (!consents.containsKey(type)) {
            // A type with no entry in the map is recorded as UNKNOWN in the flow and skipped
            // without any dialog.
            flow.setState(type, ConsentStatus.UNKNOWN);
            flow.moveToNext();
            runConsentFlow(flow);
            return;
        }

        final ConsentEntry consentEntry = consents.get(type);

        // A consent that is not yet accepted either gets the consent prompt or ends the whole
        // flow. Remaining types are then not visited, because completeFlow finishes the flow
        // instead of advancing it.
        if (consentEntry.getConsentState() != ConsentStatus.ACCEPTED) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Consent refuse count = " + consentEntry.getConsentRefuseCount());
            CyrifenLogger.log(CyrifenLogger.nullValue, "Max consent refuse count = " + consentEntry.getMaxConsentRefuseCount());

            // Forcing overrides both the config flag and the limit. Example: refuse count 2 with
            // max 3 and GDPR requested gives 2 < 3, so the prompt is shown; count 3 with max 3
            // completes the flow.
            if (SdkTracker.isForceConsents() || (SdkConfig.isGdprConsentRequested() && consentEntry.getConsentRefuseCount() < consentEntry.getMaxConsentRefuseCount())) {
                showConsentPrompt(flow, consentEntry);
            } else {
                completeFlow(flow);
            }

            // Returns without recursing because showConsentPrompt hands control to the dialog's
            // listeners, and completeFlow has already finished the flow.
            return;
        }

        // The consent is accepted, so only the system permission is left. The rationale dialog
        // leads to the system request, and otherwise the flow moves on to the next type.
        if (shouldAskPermissions(flow, consentEntry)) {
            showAcceptDialog(flow, consentEntry);
        } else {
            flow.moveToNext();
            runConsentFlow(flow);
        }
    }

    /**
     * Reports false through the null-tolerant invokeCallback, meaning nothing was approved or
     * changed.
     */
    private static void reportNoConsentChange(final BooleanCallback callback) {
        invokeCallback(callback, false);
    }

    /**
     * Entry point for use without an Activity: it only classifies and never fetches, uploads or
     * shows UI. It uses the lenient classification, so one granted location permission, foreground
     * or background, is enough. Only ALL_APPROVED stores the map and reports true; every other
     * state reports false. Throws through loadConsents if initialise has not run.
     */
    public static void startFromBackground(final Context appContext, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startFromBackground()");
        loadConsents();

        CyrifenLogger.log("SDK_FLOW", "Getting all consent states...");
        switch (getAllConsentsStateForStarting(appContext)) {
            case ALL_APPROVED:
                CyrifenLogger.log("SDK_FLOW", "ALL_APPROVED");
                onAllApproved(callback);
                break;
            case ALL_APPROVED_OR_REFUSED:
            case HAS_NONE:
            case HAS_UNKNOWN:
                CyrifenLogger.log("SDK_FLOW", "Not ALL_APPROVED");
                reportNoConsentChange(callback);
                break;
            default:
                // already handled case
                break;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startFromBackground()");
    }

    /**
     * Main interactive entry point. It reloads the map, classifies it with the strict asking
     * rules, and then fetches models when nothing is stored, uploads and reports, or runs the
     * dialog flow. In each branch the callback fires only once that branch's chain finishes.
     */
    public static void start(final Activity activity, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        loadConsents();

        CyrifenLogger.log("SDK_FLOW", "Getting all consent states...");
        switch (getAllConsentsStateForAsking(activity)) {
            // With nothing stored, this starts the server chain: models, then the user's consents
            // by ad ID, then checkConsentStatus, which reports through the same callback.
            case HAS_NONE:
                CyrifenLogger.log(CyrifenLogger.nullValue, "HAS_NONE");
                CyrifenLogger.log("SDK_FLOW", "Fetching consent models...");
                fetchConsentModels(activity, callback);
                break;
            // The upload runs in the background and its result is dropped. False is reported at
            // once, without waiting for the POSTs.
            case ALL_APPROVED_OR_REFUSED:
                CyrifenLogger.log(CyrifenLogger.nullValue, "ALL_APPROVED_OR_REFUSED");
                CyrifenLogger.log("SDK_FLOW", "Uploading changes to server");
                uploadConsents(activity.getApplicationContext(), new BooleanCallback() {
                    @Override
                    public void onValueChanged(final boolean couldUploadConsent) {
                        ignoreResult(couldUploadConsent);
                    }
                });
                reportNoConsentChange(callback);
                break;
            // The upload result is dropped here too. onAllApproved stores, verifies and reports
            // true without waiting for the network.
            case ALL_APPROVED:
                CyrifenLogger.log(CyrifenLogger.nullValue, "ALL_APPROVED");
                CyrifenLogger.log("SDK_FLOW", "Uploading changes to server");
                uploadConsents(activity.getApplicationContext(), new BooleanCallback() {
                    @Override
                    public void onValueChanged(final boolean couldUploadConsent) {
                        ignoreBackgroundResult(couldUploadConsent);
                    }
                });
                onAllApproved(callback);
                break;
            // Runs the dialog flow. Once it finishes, onConsentsAsked uploads and then
            // reclassifies with the lenient rules before reporting.
            case HAS_UNKNOWN:
                CyrifenLogger.log(CyrifenLogger.nullValue, "HAS_UNKNOWN");
                CyrifenLogger.log("SDK_FLOW", "Asking all consents");
                askAllConsents(activity, new GeofenceCallback() {
                    @Override
                    public void onGeofencesReceived(final PermissionType[] consentTypes) {
                        onConsentsAsked(activity, callback, consentTypes);
                    }
                });
                break;
            default:
                break;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * Fetches the user's saved consents for the current advertising ID and merges them into the
     * map already built from the models. Offline, or on any response or parse failure,
     * clearExpiredConsents resets the requested aspects and reports false.
     */
    private static void fetchUserConsents(final Activity activity, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchUserConsents()");

        if (!NetworkHelper.isNetworkAvailable(activity)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            clearExpiredConsents(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchUserConsents()");
            return;
        }

        // Built once so the same parameters produce both the request URL and the path used in the
        // headers, keeping the two consistent.
        final HashMap<String, Object> params = buildUserConsentParams();

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                Endpoints.consentByAdId.buildUrl(params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        onUserConsentsResponse(activity, callback, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        onUserConsentsError(callback, error);
                    }
                }
        ) {
            // Volley asks for the headers when it sends the request. The GET has no body, so the
            // encoded empty string and an empty language key are used.
            @Override
            public Map<String, String> getHeaders() {
                return NetworkHelper.buildHeaders(
                        storage,
                        "GET",
                        "",
                        NetworkHelper.encodeBody(""),
                        Endpoints.consentByAdId.buildPath(params)
                );
            }
        };
        request.setTag(TAG);
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        // Caching is off, so every call reads current server state and never a cached response.
        request.setShouldCache(false);

        // The queue can be missing if initialise was skipped after a process restart, so it is
        // rebuilt from the application context, not the Activity, to avoid holding the Activity.
        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consent/:ad_id");
        requestQueue.add(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchUserConsents()");
    }

    /**
     * Uses the advertising ID as it stands and does not check it with isAdvertisingIdValid, unlike
     * the ask and upload paths.
     */
    private static HashMap<String, Object> buildUserConsentParams() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("ad_id", AdvertisingManager.getAdvertisingId());
        return params;
    }

    /**
     * Lenient classification used after dialogs and in background starts. It returns HAS_NONE for
     * an empty or null map and HAS_UNKNOWN at the first entry that can still be asked, so later
     * entries are not examined. It returns ALL_APPROVED_OR_REFUSED when some refusal has used up
     * its limit and ALL_APPROVED otherwise. As a side effect it zeroes refuse counts in memory;
     * nothing is stored here.
     */
    private static ConsentState getAllConsentsStateForStarting(final Context appContext) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAllConsentsStateForStarting()");

        // A null map comes from a failed first parse and an empty one from missing stored JSON.
        // Both count as having nothing.
        if (consents == null || consents.isEmpty()) {
            final boolean allConsents = consents == null;
            CyrifenLogger.log(CyrifenLogger.nullValue, allConsents ? "Consents are null" : "Consents are empty");
            return ConsentState.HAS_NONE;
        }

        ConsentState state = ConsentState.ALL_APPROVED;

        for (final ConsentEntry consentEntry : consents.values()) {

            // getSummary can return null, and the resulting NullPointerException is caught so a
            // logging failure does not stop the check.
            try {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Checking consent: " + consentEntry.getSummary().toString());
            } catch (final NullPointerException exception) {
                CyrifenLogger.log("ERROR", exception.getMessage());
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "Checking system permission");
            final ConsentStatus systemPermissionState = consentEntry.getSystemPermissionState(appContext);
            final ConsentStatus systemPermissionBackgroundState = consentEntry.getBackgroundPermissionState(appContext);
            CyrifenLogger.log(CyrifenLogger.nullValue, "systemPermissionState = " + systemPermissionState);
            CyrifenLogger.log(CyrifenLogger.nullValue, "systemPermissionBackgroundState = " + systemPermissionBackgroundState);

            // report if system permission state UNKNOWN or REFUSED
            ConsentStatus combinedState = ConsentStatus.UNKNOWN;
            // Either permission being granted counts as accepted here. Example: foreground
            // ACCEPTED with background REFUSED gives ACCEPTED, whereas the asking variant gives
            // UNKNOWN for the same pair.
            if (
                    systemPermissionState == ConsentStatus.ACCEPTED ||
                            systemPermissionBackgroundState == ConsentStatus.ACCEPTED
                    ) {
                combinedState = ConsentStatus.ACCEPTED;
            } else if (
                    systemPermissionState == ConsentStatus.REFUSED ||
                            systemPermissionBackgroundState == ConsentStatus.REFUSED
                    ) {
                combinedState = ConsentStatus.REFUSED;
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "combinedState = " + combinedState);

            // An undecided system permission stops the scan at once, because this entry still
            // needs asking.
            switch (combinedState) {
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is UNKNOWN");
                    return ConsentState.HAS_UNKNOWN;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is REFUSED");
                    CyrifenLogger.log(CyrifenLogger.nullValue, "isForceConsents() = " + SdkTracker.isForceConsents());
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission refuse count = " + consentEntry.getPermissionRefuseCount());
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Max system permission refuse count = " + consentEntry.getMaxPermissionRefuseCount());
                    // A refusal still counts as askable while under the limit or when forced.
                    // Example: count 1 with max 2 gives HAS_UNKNOWN; count 2 with max 2 falls
                    // through to the refused state.
                    if (SdkTracker.isForceConsents() || consentEntry.getPermissionRefuseCount() < consentEntry.getMaxPermissionRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning HAS_UNKNOWN");
                        return ConsentState.HAS_UNKNOWN;
                    }

                    CyrifenLogger.log(CyrifenLogger.nullValue, "Setting allApproved to false");
                    // The state only moves down from ALL_APPROVED to ALL_APPROVED_OR_REFUSED and
                    // never back, so one settled refusal marks the whole set.
                    state = ConsentState.ALL_APPROVED_OR_REFUSED;
                    break;
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is ACCEPTED");

                    // Both runnables clear the permission refuse count; the second does so only
                    // when the background permission is accepted.
                    AndroidVersions.runByVersion(
                            new Runnable() {
                                @Override
                                public void run() {
                                    acceptPermission(consentEntry);
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    acceptBackgroundPermission(systemPermissionBackgroundState, consentEntry);
                                }
                            }
                    );

                    break;
                default:
                    // do nothing
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "Checking consent");
            // The switch has no default, so any other status leaves the state unchanged and the
            // scan continues.
            switch (consentEntry.getConsentState()) {
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is UNKNOWN");
                    return ConsentState.HAS_UNKNOWN;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is REFUSED");

                    if (SdkTracker.isForceConsents() || consentEntry.getConsentRefuseCount() < consentEntry.getMaxConsentRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning HAS_UNKNOWN");
                        return ConsentState.HAS_UNKNOWN;
                    }

                    CyrifenLogger.log(CyrifenLogger.nullValue, "Setting allApproved to false");
                    state = ConsentState.ALL_APPROVED_OR_REFUSED;
                    break;
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is ACCEPTED");
                    // An accepted consent has its refuse count zeroed in memory. It stays unsaved
                    // until a later storeConsents, for example the one in onAllApproved.
                    consentEntry.setConsentRefuseCount(0);
                    break;
            }
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning " + state);

        return state;
    }

    /**
     * Prefers the user profile's language and falls back to the device locale string, such as
     * en_US from Locale.toString. It supplies the language in the models URL and in the consent
     * upload headers.
     */
    private static String getLanguageKey() {
        final UserProfile user = UserManager.getUser();
        final Language language = user == null ? null : user.language;
        return language == null ? Locale.getDefault().toString() : language.getLocale();
    }

    /**
     * Strict classification used before asking. It follows the same steps and return values as the
     * starting variant, except that a system permission counts as ACCEPTED only when foreground
     * and background are both accepted, and as REFUSED only when both are refused. Any mixed pair
     * is UNKNOWN and makes the result HAS_UNKNOWN, so start asks again.
     */
    private static ConsentState getAllConsentsStateForAsking(final Context appContext) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAllConsentsStateForAsking()");

        if (consents == null || consents.isEmpty()) {
            final boolean allConsents = consents == null;
            CyrifenLogger.log(CyrifenLogger.nullValue, allConsents ? "Consents are null" : "Consents are empty");
            return ConsentState.HAS_NONE;
        }

        ConsentState state = ConsentState.ALL_APPROVED;

        for (final ConsentEntry consentEntry : consents.values()) {

            try {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Checking consent: " + consentEntry.getSummary().toString());
            } catch (final NullPointerException exception) {
                CyrifenLogger.log("ERROR", exception.getMessage());
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "Checking system permission");
            final ConsentStatus systemPermissionState = consentEntry.getSystemPermissionState(appContext);
            final ConsentStatus systemPermissionBackgroundState = consentEntry.getBackgroundPermissionState(appContext);
            CyrifenLogger.log(CyrifenLogger.nullValue, "systemPermissionState = " + systemPermissionState);
            CyrifenLogger.log(CyrifenLogger.nullValue, "systemPermissionBackgroundState = " + systemPermissionBackgroundState);

            // report if system permission state UNKNOWN or REFUSED
            ConsentStatus combinedState = ConsentStatus.UNKNOWN;
            // Example: foreground ACCEPTED with background REFUSED matches neither branch, so
            // combinedState stays UNKNOWN.
            if (
                    systemPermissionState == ConsentStatus.ACCEPTED &&
                            systemPermissionBackgroundState == ConsentStatus.ACCEPTED
                    ) {
                combinedState = ConsentStatus.ACCEPTED;
            } else if (
                    systemPermissionState == ConsentStatus.REFUSED &&
                            systemPermissionBackgroundState == ConsentStatus.REFUSED
                    ) {
                combinedState = ConsentStatus.REFUSED;
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "combinedState = " + combinedState);

            switch (combinedState) {
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is UNKNOWN");
                    return ConsentState.HAS_UNKNOWN;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is REFUSED");
                    CyrifenLogger.log(CyrifenLogger.nullValue, "isForceConsents() = " + SdkTracker.isForceConsents());
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission refuse count = " + consentEntry.getPermissionRefuseCount());
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Max system permission refuse count = " + consentEntry.getMaxPermissionRefuseCount());
                    if (SdkTracker.isForceConsents() || consentEntry.getPermissionRefuseCount() < consentEntry.getMaxPermissionRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning HAS_UNKNOWN");
                        return ConsentState.HAS_UNKNOWN;
                    }

                    CyrifenLogger.log(CyrifenLogger.nullValue, "Setting allApproved to false");
                    state = ConsentState.ALL_APPROVED_OR_REFUSED;
                    break;
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "System permission is ACCEPTED");
                    // Here the refuse count is cleared directly, with no version-dependent check.
                    consentEntry.setPermissionRefuseCount(0);
                    break;
                default:
                    // do nothing
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "Checking consent");
            switch (consentEntry.getConsentState()) {
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is UNKNOWN");
                    return ConsentState.HAS_UNKNOWN;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is REFUSED");

                    if (SdkTracker.isForceConsents() || consentEntry.getConsentRefuseCount() < consentEntry.getMaxConsentRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning HAS_UNKNOWN");
                        return ConsentState.HAS_UNKNOWN;
                    }

                    CyrifenLogger.log(CyrifenLogger.nullValue, "Setting allApproved to false");
                    state = ConsentState.ALL_APPROVED_OR_REFUSED;
                    break;
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Consent is ACCEPTED");
                    consentEntry.setConsentRefuseCount(0);
                    break;
            }
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "Returning " + state);

        return state;
    }

    /**
     * Persists the map first, so refuse counts zeroed during classification are saved. It then
     * runs ConsentVerifier and reports true.
     */
    private static void onAllApproved(final BooleanCallback callback) {
        storeConsents();
        ConsentVerifier.verify();
        invokeCallback(callback, true);
    }

    /**
     * Any successful HTTP response counts as a successful upload; the body is only logged.
     */
    private static void onConsentUploadResponse(final BooleanCallback callback, final JSONObject response) {
        CyrifenLogger.logNetworkResponseBody(HttpMethod.POST, "consent", response, false);
        callback.onValueChanged(true);
    }

    /**
     * Fetches consent definitions for the current language. Unlike fetchUserConsents, going
     * offline or getting a network error only reports false and does not clear stored consents.
     */
    private static void fetchConsentModels(final Activity activity, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchConsentModels()");

        if (!NetworkHelper.isNetworkAvailable(activity)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            reportNoConsentChange(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchConsentModels()");
            return;
        }

        final HashMap<String, Object> params = buildLanguageParams();

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                Endpoints.consentsByLanguage.buildUrl(params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        onConsentModelsResponse(activity, callback, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        onConsentModelsError(callback, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkHelper.buildHeaders(
                        storage,
                        "GET",
                        "",
                        NetworkHelper.encodeBody(""),
                        Endpoints.consentsByLanguage.buildPath(params)
                );
            }
        };
        request.setTag(TAG);
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        request.setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consents/:language_key/android");
        requestQueue.add(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchConsentModels()");
    }

    /**
     * Turns the server's consent definitions into a new map. System-permission records are indexed
     * by id and used only as parents. The other records are linked to their parent by parent id,
     * indexed by type and installed as the map. After storing, it continues to fetchUserConsents,
     * so the callback fires at the end of that chain. A missing data key clears requested aspects;
     * an empty array or a parse error only reports false.
     */
    private static void handleConsentModelsResponse(final Activity activity, final JSONObject response, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerConsentModels()");

        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "Invalid response");
            clearExpiredConsents(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
            return;
        }

        try {
            final JSONArray jsonArray = response.getJSONArray("data");

            if (jsonArray.length() == 0) {
                CyrifenLogger.log("ERROR", "No data");
                reportNoConsentChange(callback);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
                return;
            }

            final SparseArray<ConsentEntry> consentById = new SparseArray<>();
            final List<ConsentEntry> permissionEntries = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject consent = jsonArray.getJSONObject(i);

                // getBoolean throws JSONException if the key is absent, which aborts the whole
                // parse and reports false. The current map stays untouched because it is assigned
                // only after the loop.
                final boolean isSystemPermission = consent.getBoolean("is_system_permission");
                final ConsentEntry consentEntry = ConsentEntry.fromJson(consent, isSystemPermission);

                if (consentEntry == null) {
                    continue;
                }

                if (isSystemPermission) {

                    // Runtime permission checks exist from API 23. On older versions the parsed
                    // permission state is left as the server sent it.
                    if (Build.VERSION.SDK_INT >= 23) {
                        final boolean needsRuntimePermission = consentEntry.getPermissionKey() != null;

                        // Example: not granted and never refused, with count 0, becomes UNKNOWN so
                        // it can be asked; not granted with count 2 becomes REFUSED.
                        if (needsRuntimePermission && activity.checkSelfPermission(consentEntry.getPermissionKey()) != PackageManager.PERMISSION_GRANTED) {
                            // check only if needsRuntimePermission and hasn't already accepted it
                            consentEntry.setPermissionState(
                                    consentEntry.getPermissionRefuseCount() == 0
                                            ? ConsentStatus.UNKNOWN
                                            : ConsentStatus.REFUSED
                            );
                        }
                    }

                    // Only system-permission records go into this id index, so only they can serve
                    // as parents.
                    consentById.put(consentEntry.getId(), consentEntry);
                } else {
                    permissionEntries.add(consentEntry);
                }
            }

            // relate parent-child
            for (final ConsentEntry entry : permissionEntries) {
                final int parentId = entry.getParentId();

                // A parent id of zero or below means no parent. An id missing from the index is
                // skipped silently and leaves the entry without a parent.
                if (parentId <= 0 || consentById.indexOfKey(parentId) < 0) {
                    continue;
                }

                entry.setParent(consentById.get(parentId));
            }

            // group by type
            consents = indexConsentsByType(permissionEntries);

            // The map was just replaced by freshly parsed models, so locally stored user state is
            // gone until fetchUserConsents merges the server's records. If two records share a
            // type, the last one wins.
            if (consents.isEmpty()) {
                CyrifenLogger.log("ERROR", "No consents after parsing");
                reportNoConsentChange(callback);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
                return;
            }

            // Stored before the network call so the models persist even if the user-consent fetch
            // then fails.
            storeConsents();
            fetchUserConsents(activity, callback);
        } catch (final JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse consents: " + e.getMessage());
            e.printStackTrace();
            reportNoConsentChange(callback);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
    }

    /**
     * Runs after server data has been merged and stored. It reloads that stored map and classifies
     * it with the strict rules. HAS_UNKNOWN runs the dialog flow and then uploads and reclassifies
     * through onUserConsentsAsked.
     */
    private static void checkConsentStatus(final Activity activity, final BooleanCallback callback) {
        loadConsents();

        switch (getAllConsentsStateForAsking(activity)) {
            case ALL_APPROVED:
                onAllApproved(callback);
                break;
            case ALL_APPROVED_OR_REFUSED:
            case HAS_NONE:
                // do nothing
                reportNoConsentChange(callback);
                break;
            case HAS_UNKNOWN:
                // ask consents
                askAllConsents(activity, new GeofenceCallback() {
                    @Override
                    public void onGeofencesReceived(final PermissionType[] consentTypes) {
                        onUserConsentsAsked(activity, callback, consentTypes);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * True when any default type has no entry at all, whatever its state.
     */
    public static boolean hasMissingConsents() {
        return getMissingConsentTypes().length > 0;
    }

    /**
     * True when any default type is missing or not ACCEPTED.
     */
    public static boolean hasUnapprovedConsents() {
        return getUnapprovedConsentTypes().length > 0;
    }

    private static void onUserConsentsResponse(final Activity activity, final BooleanCallback callback, final JSONObject response) {
        CyrifenLogger.logNetworkResponseBody(HttpMethod.GET, "consent/:ad_id", response, false);
        handleUserConsentsResponse(activity, response, callback);
    }

    /**
     * Merges the server's per-user records into the existing map. This needs
     * handleConsentModelsResponse to have built the map, since each record can only update an
     * entry that already exists. If any entries remain, the map is stored and checkConsentStatus
     * decides what to ask. A missing data key or a parse failure clears the requested aspects and
     * reports false.
     */
    private static void handleUserConsentsResponse(final Activity activity, final JSONObject response, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerUserConsents()");

        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "Invalid response");
            clearExpiredConsents(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
            return;
        }

        try {
            final JSONArray jsonArray = response.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Records that match no entry are ignored, so the server cannot add types here.
                handleUserConsent(jsonArray.getJSONObject(i));
            }

            if (consents.isEmpty()) {
                CyrifenLogger.log("ERROR", "No consents after parsing");
                reportNoConsentChange(callback);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
                return;
            }

            storeConsents();
            checkConsentStatus(activity, callback);
        } catch (final JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse consents: " + e.getMessage());
            e.printStackTrace();
            clearExpiredConsents(callback);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
    }

    /**
     * Applies one server record to the first entry whose GDPR type, permission key or
     * always-permission key equals the record's type, checked in that order within each entry.
     * Because each branch returns, one record updates at most one aspect of one entry. Records
     * without type or state are skipped.
     */
    private static void handleUserConsent(final JSONObject json) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerUserConsent()");

        if (json == null || !json.has("type") || !json.has("state")) {
            CyrifenLogger.log("ERROR", "Null or missing type or state");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
            return;
        }

        try {
            final String type = json.getString("type");
            if (type == null || type.isEmpty()) {
                CyrifenLogger.log("ERROR", "Invalid type");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
                return;
            }

            // The server value is compared with the enum ordinal, so reordering ConsentStatus
            // constants changes what counts as accepted. Uploads send 1 for accepted, so both
            // sides agree only while ACCEPTED has ordinal 1.
            final boolean accepted = json.getInt("state") == ConsentStatus.ACCEPTED.ordinal();

            // Apply the server state to the entry whose key matches the type
            for (final ConsentEntry entry : consents.values()) {
                if (type.equals(entry.getGdprType())) {
                    if (json.has("refuse_count")) {
                        // refuse_count is optional. When present, it replaces the local count.
                        entry.setConsentRefuseCount(json.getInt("refuse_count"));
                    }

                    // A local REFUSED consent is never upgraded by the server. Example: local
                    // REFUSED with server state accepted still calls refuseConsent.
                    if (entry.getConsentState() != ConsentStatus.REFUSED && accepted) {
                        entry.acceptConsent();
                        return;
                    }

                    entry.refuseConsent();
                    return;
                }

                if (type.equals(entry.getPermissionKey())) {
                    if (json.has("refuse_count")) {
                        entry.setPermissionRefuseCount(json.getInt("refuse_count"));
                    }

                    // Accepting the permission also requires that the entry's consent state is not
                    // REFUSED.
                    if (entry.getConsentState() != ConsentStatus.REFUSED && accepted) {
                        entry.acceptPermission();
                        return;
                    }

                    entry.refusePermission();
                    return;
                }

                // Background records carry no refuse count handling. The foreground permission
                // refuse count is the one sent for them on upload.
                if (type.equals(entry.getAlwaysPermissionKey())) {
                    if (entry.getConsentState() != ConsentStatus.REFUSED && accepted) {
                        entry.acceptBackgroundPermission();
                        return;
                    }

                    entry.refuseBackgroundPermission();
                    return;
                }
            }
        } catch (final JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse user consent: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
    }

    /**
     * A network error on the user fetch clears the requested aspects, as the offline case does,
     * and reports false.
     */
    private static void onUserConsentsError(BooleanCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.GET, "consent/:ad_id", error);
        clearExpiredConsents(callback);
    }

    /**
     * Shares the two counters with the other two upload handlers. Whichever handler brings
     * allCount to zero reports, with true only if successesCount also reached zero.
     */
    private static void onBackgroundPermissionUploaded(final CountDownLatch allCount,
                                                       final CountDownLatch successesCount,
                                                       final BooleanCallback callback,
                                                       final boolean couldUploadConsent) {
        CyrifenLogger.log(CyrifenLogger.nullValue, "CU 3. => " + couldUploadConsent);
        allCount.countDown();

        if (couldUploadConsent) {
            successesCount.countDown();
        }

        if (allCount.getCount() != 0) {
            return;
        }

        callback.onValueChanged(successesCount.getCount() == 0);
    }

    /**
     * Sink for an upload result that start deliberately does not wait on.
     */
    private static void ignoreBackgroundResult(final boolean couldUploadConsent) {
        // do nothing
    }

    private static boolean isInitialised() {
        return storage != null;
    }

    /**
     * True when forced, or when strictly more than ASK_INTERVAL milliseconds have passed since
     * completeFlow last saved its timestamp. Example: last request at time T, now T plus
     * ASK_INTERVAL is not yet due; one millisecond later it is. With no stored timestamp the
     * default 0 makes a first request due.
     */
    private static boolean isConsentRequestDue() {
        final long lastRequestTimestamp = SettingsStore.getLongOrDefault("state.lastConsentRequestTimestamp", 0L);
        return SdkTracker.isForceConsents()
                || lastRequestTimestamp < System.currentTimeMillis() - ConsentTiming.ASK_INTERVAL;
    }

    /**
     * Sink for an upload result that start deliberately does not wait on.
     */
    private static void ignoreResult(final boolean couldUploadConsent) {
        // do nothing
    }

    /**
     * Rebuilds the map from storage. The stored form is a JSON array of strings, each one a
     * serialized entry passed to ConsentEntry.fromJsonString. Entries that fail to parse are
     * skipped, and entries with the same type overwrite each other. Throws if initialise has not
     * run.
     */
    private static void loadConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadConsents()");
        checkInitialised();

        final String consentJson = SdkConfig.getConsentJson();

        if (consentJson == null || consentJson.isEmpty()) {
            CyrifenLogger.log("SDK_FLOW", "No consents in storage");
            consents = new HashMap<>();
        } else {
            try {
                // This can throw before the map is reassigned, so a corrupt outer array leaves the
                // previous map in place, or null on first use.
                final JSONArray jsonArray = new JSONArray(consentJson);
                CyrifenLogger.log("SDK_FLOW", "Creating new HashMap for consents");
                // A failure inside the loop leaves this new map only partly filled, holding the
                // entries read so far.
                consents = new HashMap<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    final String jsonString = jsonArray.getString(i);
                    final ConsentEntry entry = ConsentEntry.fromJsonString(jsonString);

                    if (entry == null) {
                        continue;
                    }

                    consents.put(entry.getType(), entry);
                }

                CyrifenLogger.log("SDK_FLOW", "Loaded " + consents.size() + " consents");
                CyrifenLogger.log("STORAGE - DATA", "Consents: " + consentJson);
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Failed to load consents: " + e.getMessage());
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadConsents()");
        }
    }

    private static HashMap<String, Object> buildLanguageParams() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("language_key", getLanguageKey());
        return params;
    }

    /**
     * Initialises this helper.
     *
     * @param appContext the application context.
     */
    public static void initialise(final Context appContext) {
        if (!isInitialised()) {
            // 0.a. Init logger
            CyrifenLogger.init(appContext);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            // 0.b. Init multi process storage
            storage = KeyValueStorage.open(appContext, "cyrifen_multi_process_storage");

            // 0.c. Init Volley request queue
            requestQueue = Volley.newRequestQueue(appContext);

            // These run only on the first initialisation, after storage and the queue exist.
            CacheInitializer.initialize(appContext);

            ServiceInitializer.start(appContext);
        } else if (requestQueue == null) {
            // 0.c. Init Volley request queue
            requestQueue = Volley.newRequestQueue(appContext);
        }
    }

    /**
     * Ends a flow: the map is persisted before finishing the flow so anything triggered by finish
     * reads saved state. The timestamp then makes isConsentRequestDue refuse a new flow for
     * ASK_INTERVAL unless forced.
     */
    private static void completeFlow(final ConsentFlow flow) {
        storeConsents();
        flow.finish();
        SettingsStore.saveLong("state.lastConsentRequestTimestamp", System.currentTimeMillis());
    }

    /**
     * Does not ask when foreground and background permissions are both already granted, and zeroes
     * the refuse count in that case. Otherwise it asks if forced, or if the location permission is
     * requested in config and the refuse count is below its limit. Example: count 0 with max 2 and
     * the flag set asks; count 2 with max 2 does not.
     */
    private static boolean shouldAskPermissions(final ConsentFlow flow, final ConsentEntry entry) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".shouldAskPermissions()");

        final boolean hasForegroundPermissions = entry.getType().hasForegroundPermissions(flow.activity);
        final boolean hasBackgroundPermissions = entry.getType().hasBackgroundPermissions(flow.activity);

        if (hasForegroundPermissions && hasBackgroundPermissions) {
            CyrifenLogger.log("SDK_FLOW", "-- No, app already has permissions");
            entry.setPermissionRefuseCount(0);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldAskPermissions()");
            return false;
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "isForceConsents() = " + SdkTracker.isForceConsents());
        CyrifenLogger.log(CyrifenLogger.nullValue, "System permission refuse count = " + entry.getPermissionRefuseCount());
        CyrifenLogger.log(CyrifenLogger.nullValue, "Max system permission refuse count = " + entry.getMaxPermissionRefuseCount());
        CyrifenLogger.log(CyrifenLogger.nullValue, "Foreground permissions granted?: " + hasForegroundPermissions);
        CyrifenLogger.log(CyrifenLogger.nullValue, "Background permissions granted?: " + hasBackgroundPermissions);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldAskPermissions()");
        return SdkTracker.isForceConsents() || (SdkConfig.isLocationPermissionRequested()
                && entry.getPermissionRefuseCount() < entry.getMaxPermissionRefuseCount());
    }

    /**
     * Shows the consent text dialog. Accept continues to the permission step, decline ends the
     * whole flow, and a cancel marks this type UNKNOWN and moves on. The dialog is not cancelable
     * by back press or an outside touch, so the cancel listener runs only if the dialog is
     * cancelled in code.
     */
    private static void showConsentPrompt(final ConsentFlow flow, @NonNull final ConsentEntry consent) {
        final LayoutInflater layoutInflater = flow.activity.getLayoutInflater();

        final ConsentDialogView dialogView = new ConsentDialogView(layoutInflater.inflate(R.layout.dialog_consent, null));
        dialogView.bindTextConsent(consent);

        final AlertDialog dialog = new AlertDialog.Builder(flow.activity)
                .setView(dialogView.view)
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface thisDialog) {
                        onDialogCancelled(consent, flow, thisDialog);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);

        dialogView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onAcceptClicked(dialog, consent, flow, view);
            }
        });

        dialogView.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogDeclined(dialog, consent, flow, view);
            }
        });

        // Showing a dialog on a finishing Activity is not allowed, so the flow is finished
        // directly. This skips completeFlow, so no store and no timestamp happen.
        if (!flow.activity.isFinishing()) {
            dialog.show();
            dialogView.enableLinks();
        } else {
            flow.finish();
        }
    }

    /**
     * Sets the consent state for one type, creating a bare entry if the type has none. It stores
     * only when the value changes, but reports true even when nothing changed. It reports false
     * only when there is no map at all.
     */
    private static void applyConsentState(@NonNull final PermissionType type, @NonNull final ConsentStatus state, final BooleanCallback callback) {
        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateConsent()");
            reportNoConsentChange(callback);
            return;
        }

        // Get consent state and update it
        ConsentEntry consent = consents.get(type);

        if (consent == null) {
            CyrifenLogger.log("WARNING", "No " + type + " consent yet, creating object");

            consent = new ConsentEntry();
            consent.setType(type);

            consents.put(type, consent);
        }

        if (consent.getConsentState() != state) {
            CyrifenLogger.log("SDK_FLOW", "Setting consentState to " + state);
            consent.setConsentState(state);
            storeConsents();
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "consentState already is " + state);
        }

        invokeCallback(callback, true);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateConsent()");
    }

    /**
     * The asked types are not used. After the flow it uploads, and then onConsentsResolved
     * reclassifies with the lenient rules.
     */
    private static void onUserConsentsAsked(final Activity activity,
                                            final BooleanCallback callback,
                                            final PermissionType[] consentTypes) {
        // 2. Upload the consent result
        uploadConsents(activity.getApplicationContext(), new BooleanCallback() {
            @Override
            public void onValueChanged(final boolean couldUploadConsent) {
                onConsentsResolved(activity, callback, couldUploadConsent);
            }
        });
    }

    /**
     * The upload flag is not consulted. The result depends only on whether the reclassified state
     * is ALL_APPROVED.
     */
    private static void onConsentsResolved(final Activity activity, final BooleanCallback callback, final boolean couldUploadConsent) {
        switch (getAllConsentsStateForStarting(activity)) {
            case ALL_APPROVED:
                // If last consents approved everything...
                onAllApproved(callback);
                break;
            default:
                // If the last consents didn't approve everything...
                reportNoConsentChange(callback);
                break;
        }
    }

    /**
     * Sets both the stored foreground and background permission states of one type to the given
     * value. With an empty map it first runs the full model chain and applies the state when that
     * chain reports, whether or not the fetch succeeded. The chain reports only after user
     * consents are fetched and checked, and possibly after a dialog flow.
     */
    public static void updatePermission(final Activity activity, final PermissionType type, final ConsentStatus state, final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updatePermission(" + type + ", " + state + ")");
        checkInitialised();
        loadConsents();

        // Null is reachable only when the first stored JSON could not be parsed, so a fresh map is
        // created to hold the new entry.
        if (consents == null) {
            CyrifenLogger.log("WARNING", "No consents yet, creating container");
            consents = new HashMap<>();
            applyPermissionState(type, state, callback);
        } else if (consents.isEmpty()) {
            CyrifenLogger.log("WARNING", "No consents in storage, fetching them from server");
            fetchConsentModels(activity, new BooleanCallback() {
                @Override
                public void onValueChanged(final boolean couldRetrieveConsentModels) {
                    retryUpdatePermission(type, state, callback, couldRetrieveConsentModels);
                }
            });
        } else {
            applyPermissionState(type, state, callback);
        }
    }

    /**
     * Writes the same value to both the foreground and the background permission state. Each field
     * that changes triggers its own store, so one call can store twice. Reports true, or false
     * only when there is no map.
     */
    private static void applyPermissionState(final PermissionType type, final ConsentStatus state, final BooleanCallback callback) {
        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updatePermission()");
            reportNoConsentChange(callback);
            return;
        }

        // Get consent state and update it
        ConsentEntry consent = consents.get(type);

        if (consent == null) {
            CyrifenLogger.log("WARNING", "No " + type + " consent yet, creating object");

            consent = new ConsentEntry();
            consent.setType(type);

            consents.put(type, consent);
        }

        if (consent.getPermissionState() != state) {
            CyrifenLogger.log("SDK_FLOW", "Setting permissionState to " + state);
            consent.setPermissionState(state);
            storeConsents();
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "permissionState already is " + state);
        }

        if (consent.getPermissionBackgroundState() != state) {
            CyrifenLogger.log("SDK_FLOW", "Setting permissionBackgroundState to " + state);
            consent.setPermissionBackgroundState(state);
            storeConsents();
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "permissionBackgroundState already is " + state);
        }

        invokeCallback(callback, true);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updatePermission()");
    }

    /**
     * A null or empty map is not written, so storage keeps its previous JSON. Throws if initialise
     * has not run.
     */
    private static void storeConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeConsents()");
        checkInitialised();

        if (consents == null || consents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Nothing to store");
        } else {
            SdkConfig.setConsentJson(serializeConsents(consents));
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeConsents()");
        }
    }

    private static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException("ConsentManager has not yet been initialised.");
        }
    }

    public static void askAllConsents(final Activity activity, final GeofenceCallback callback) {
        final PermissionType[] types = PermissionType.defaults();
        askConsents(activity, types, callback);
    }

    /**
     * Starts the dialog flow for the given types after three guards. Each guard reports an empty
     * type array to the callback: no Activity or no types, asked too recently, or no valid
     * advertising ID. The new flow is kept in consentFlow so the system permission result can
     * resume it.
     */
    public static void askConsents(final Activity activity, final PermissionType[] types, final GeofenceCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".askConsents()");

        if (activity == null || types == null || types.length == 0) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Activity is NULL or no consent types, nothing to do");
            if (callback != null) callback.onGeofencesReceived(new PermissionType[0]);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
            return;
        }

        // Don't ask again if the consents were asked recently
        if (!isConsentRequestDue()) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Don't start, already asked recently");
            if (callback != null) callback.onGeofencesReceived(new PermissionType[0]);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
            return;
        }

        // 0. Only start with a valid advertising ID
        if (!AdvertisingManager.isAdvertisingIdValid()) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Don't start, no valid ad ID");
            if (callback != null) callback.onGeofencesReceived(new PermissionType[0]);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
            return;
        }

        loadConsents();

        consentFlow = new ConsentFlow(activity, types, callback);
        runConsentFlow(consentFlow);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
    }

    /**
     * Reloads only when the map is null or empty. The type order follows PermissionType.defaults.
     */
    public static PermissionType[] getMissingConsentTypes() {
        if (consents == null || consents.isEmpty()) {
            loadConsents();
        }

        final PermissionType[] types = PermissionType.defaults();
        final List<PermissionType> missingConsentTypes = new ArrayList<>();

        for (final PermissionType type : types) {
            if (!consents.containsKey(type)) {
                missingConsentTypes.add(type);
            }
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "Missing ConsentTypes: " + missingConsentTypes);

        return missingConsentTypes.toArray(new PermissionType[0]);
    }

    /**
     * Reloads only when the map is null, so an empty map in memory is used as is and every default
     * type is reported.
     */
    public static PermissionType[] getUnapprovedConsentTypes() {
        if (consents == null) {
            loadConsents();
        }

        final PermissionType[] types = PermissionType.defaults();
        final List<PermissionType> deniedConsentTypes = new ArrayList<>();

        for (final PermissionType type : types) {
            if (!consents.containsKey(type) || consents.get(type).getConsentState() != ConsentStatus.ACCEPTED) {
                deniedConsentTypes.add(type);
            }
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "Unapproved ConsentTypes: " + deniedConsentTypes);

        return deniedConsentTypes.toArray(new PermissionType[0]);
    }

    /**
     * Used during lenient classification to clear the foreground refuse count once a permission is
     * granted.
     */
    private static void acceptPermission(ConsentEntry entry) {
        entry.setPermissionRefuseCount(0);
    }

    /**
     * Clears the refuse count only when the background permission is accepted.
     */
    private static void acceptBackgroundPermission(ConsentStatus state, ConsentEntry entry) {
        if (state == ConsentStatus.ACCEPTED) {
            entry.setPermissionRefuseCount(0);
        }
    }

    /**
     * Counterpart of clearLocationPermission for the consent side: the TRACKING consent becomes
     * UNKNOWN with refuse count 0 and is persisted, so the next flow prompts again.
     */
    public static void clearGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearGdprConsent()");
        checkInitialised();
        loadConsents();

        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        final ConsentEntry entry = consents.get(PermissionType.TRACKING);
        if (entry == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        entry.setConsentState(ConsentStatus.UNKNOWN);
        entry.setConsentRefuseCount(0);
        storeConsents();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
    }

    /**
     * Shows the image-based rationale dialog before the system permission request. Only a positive
     * listener is set, and that listener resumes the flow through requestSystemPermission.
     */
    private static void showAcceptDialog(final ConsentFlow flow, final ConsentEntry entry) {
        final LayoutInflater layoutInflater = flow.activity.getLayoutInflater();

        final ConsentDialogView dialogView = new ConsentDialogView(layoutInflater.inflate(R.layout.dialog_consent, null));
        dialogView.bindImageConsent(entry);

        final AlertDialog dialog = new AlertDialog.Builder(flow.activity)
                .setView(dialogView.view)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        dialogView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onRationaleAccepted(dialog, flow, entry, view);
            }
        });

        if (!flow.activity.isFinishing()) {
            dialog.show();
            dialogView.enableLinks();
        } else {
            flow.finish();
        }
    }

    /**
     * True when the strict classification finds nothing stored or something still askable. Refuse
     * counts zeroed during classification are changed in memory only.
     */
    public static boolean needsConsent(final Context appContext) {
        loadConsents();
        switch (getAllConsentsStateForAsking(appContext)) {
            case ALL_APPROVED:
            case ALL_APPROVED_OR_REFUSED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Resets only the aspects the config says are requested, then reports false. It is used when
     * server data cannot be obtained or parsed.
     */
    private static void clearExpiredConsents(final BooleanCallback callback) {
        if (SdkConfig.isGdprConsentRequested()) {
            clearGdprConsent();
        }

        if (SdkConfig.isLocationPermissionRequested()) {
            clearLocationPermission();
        }

        invokeCallback(callback, false);
    }

    private static void onConsentModelsResponse(final Activity activity, final BooleanCallback callback, final JSONObject response) {
        CyrifenLogger.logNetworkResponseBody(HttpMethod.GET, "consents/:language_key/android", response, false);
        handleConsentModelsResponse(activity, response, callback);
    }

    /**
     * Only TRACKING triggers a system permission request. The flow then waits until the host
     * Activity forwards the result to onRequestPermissionsResult. Any other type moves straight
     * on.
     */
    private static void requestSystemPermission(final ConsentFlow flow, @NonNull final ConsentEntry consent) {
        switch (consent.getType()) {
            case TRACKING:

                // 5a. Request system permissions
                ActivityCompat.requestPermissions(flow.activity, consent.getType().getPermissions(), consent.getType().getRequestCode());
                break;

            default:

                // 5b. Run the next pending consent
                flow.moveToNext();
                runConsentFlow(flow);
                break;
        }
    }

    /**
     * Returns UNKNOWN for a type with no entry. Throws if initialise has not run.
     */
    public static ConsentStatus getConsentState(PermissionType type) {
        checkInitialised();
        loadConsents();

        return consents != null && consents.containsKey(type)
                ? consents.get(type).getConsentState()
                : ConsentStatus.UNKNOWN;
    }

    /**
     * {
     * "ad_id": "2345678765432345678",
     * "type": "gdpr",
     * "state": 1,
     * "version": 201807,
     * "refuse_count": 3
     * }
     */
    private static JSONObject buildGdprJson(ConsentEntry consent, final String adId) {
        // The type falls back to gdpr when the entry has none. The state is sent as 1 for ACCEPTED
        // and 0 otherwise, together with the fixed version value and the consent refuse count.
        if (consent == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        try {
            json.put("ad_id", adId);
            json.put("type", consent.getGdprType() == null ? "gdpr" : consent.getGdprType());
            json.put("state", consent.getConsentState() == ConsentStatus.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getConsentRefuseCount());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Consent-side counterpart of updatePermission. It applies the state at once when entries
     * exist, or after the model chain reports when the map is empty.
     */
    public static void updateConsent(Activity activity, PermissionType type, ConsentStatus state, BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updateConsent(" + type + ", " + state + ")");
        checkInitialised();
        loadConsents();

        if (consents == null) {
            CyrifenLogger.log("WARNING", "No consents yet, creating container");
            consents = new HashMap<>();
            applyConsentState(type, state, callback);
        } else if (consents.isEmpty()) {
            CyrifenLogger.log("WARNING", "No consents in storage, fetching them from server");
            fetchConsentModels(activity, new BooleanCallback() {
                @Override
                public void onValueChanged(final boolean couldRetrieveConsentModels) {
                    retryUpdateConsent(type, state, callback, couldRetrieveConsentModels);
                }
            });
        } else {
            applyConsentState(type, state, callback);
        }
    }

    /**
     * {
     * "ad_id": "2345678765432345678",
     * "type": "inapp_permission",
     * "state": 1,
     * "version": 201807,
     * "refuse_count": 3
     * }
     */
    private static JSONObject buildPermissionJson(final Context appContext, ConsentEntry consent, final String adId) {
        // The type is always inapp_permission, and the state is read live from the system
        // permission through the context instead of from the stored state.
        if (consent == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        try {
            json.put("ad_id", adId);
            json.put("type", "inapp_permission");
            json.put("state", consent.getSystemPermissionState(appContext) == ConsentStatus.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getPermissionRefuseCount());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * {
     * "ad_id": "2345678765432345678",
     * "type": "always_permission",
     * "state": 1,
     * "version": 201807,
     * "refuse_count": 3
     * }
     */
    private static JSONObject buildAlwaysPermissionJson(final Context appContext, ConsentEntry consent, final String adId) {
        // The type is the entry's always-permission key, or always_permission if it has none. The
        // state is the live background permission, and the refuse count is the one shared with the
        // foreground permission.
        if (consent == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        try {
            json.put("ad_id", adId);
            json.put("type", consent.getAlwaysPermissionKey() == null ? "always_permission" : consent.getAlwaysPermissionKey());
            json.put("state", consent.getBackgroundPermissionState(appContext) == ConsentStatus.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getPermissionRefuseCount());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Uploads up to three POSTs per entry: consent, foreground permission and background
     * permission. Offline or with an invalid ad ID it reports false, and with no entries it
     * reports true, each without sending anything. Otherwise the callback fires only from an
     * upload handler, once the last counted result arrives.
     */
    private static void uploadConsents(final Context appContext, @NonNull final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadConsents()");

        if (!NetworkHelper.isNetworkAvailable(appContext)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            callback.onValueChanged(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        if (consents == null || consents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "No consents to upload");
            callback.onValueChanged(true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        if (!AdvertisingManager.isAdvertisingIdValid()) {
            CyrifenLogger.log("WARNING", "No valid ad ID");
            callback.onValueChanged(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        final String adId = AdvertisingManager.getAdvertisingId();

        // Both latches start at three per entry, one each for the GDPR, permission and background
        // uploads. They are used only as thread-safe counters and are never awaited.
        // Example: one entry with all three fields gives 3 and 3; three successful uploads bring
        // both to 0 and report true. If one upload fails, successesCount stays at 1 and false is
        // reported.
        final CountDownLatch allCount = new CountDownLatch(consents.size() * 3);
        final CountDownLatch successesCount = new CountDownLatch(consents.size() * 3);

        CyrifenLogger.log("SDK_FLOW", "Starting upload...");

        for (final ConsentEntry consent : consents.values()) {
            final JSONObject consentJson = buildGdprJson(consent, adId);
            if (consentJson != null) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 1. uploading consent");
                uploadConsent(
                        appContext,
                        consentJson,
                        new BooleanCallback() {
                            @Override
                            public void onValueChanged(final boolean couldUploadConsent) {
                                onConsentUploaded(allCount, successesCount, callback, couldUploadConsent);
                            }
                        }
                );
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 1. No consent to upload");
                allCount.countDown();
            }

            final JSONObject permissionJson = buildPermissionJson(appContext, consent, adId);
            // The permission upload is also gated on the consent JSON, so an entry without consent
            // JSON sends none of its three records.
            if (consentJson != null && permissionJson != null) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 2. uploading permission");
                uploadConsent(
                        appContext,
                        permissionJson,
                        new BooleanCallback() {
                            @Override
                            public void onValueChanged(final boolean couldUploadConsent) {
                                onPermissionUploaded(allCount, successesCount, callback, couldUploadConsent);
                            }
                        }
                );
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 2. No permission to upload");
                allCount.countDown();
            }

            final JSONObject alwaysPermissionJson = buildAlwaysPermissionJson(appContext, consent, adId);
            if (consentJson != null && alwaysPermissionJson != null) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 3. uploading background permission");
                uploadConsent(
                        appContext,
                        alwaysPermissionJson,
                        new BooleanCallback() {
                            @Override
                            public void onValueChanged(final boolean couldUploadConsent) {
                                onBackgroundPermissionUploaded(allCount, successesCount, callback, couldUploadConsent);
                            }
                        }
                );
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "CU 3. No background permission to upload");
                allCount.countDown();
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
    }

    /**
     * The fetch result flag is not consulted. The state is applied to whatever map exists after
     * the fetch chain, creating the entry if needed.
     */
    private static void retryUpdateConsent(PermissionType type, ConsentStatus state, BooleanCallback callback, boolean couldRetrieveConsentModels) {
        applyConsentState(type, state, callback);
    }

    /**
     * A cancel does not end the flow: the entry's consent is reset, the type is marked UNKNOWN,
     * and the next type is asked.
     */
    private static void onDialogCancelled(final ConsentEntry entry,
                                          final ConsentFlow flow,
                                          final DialogInterface dialogInterface) {
        // 3a. User has cancelled the consent dialog
        consents.get(entry.getType()).resetConsent();
        flow.setState(entry.getType(), ConsentStatus.UNKNOWN);

        // Run the next pending consent
        flow.moveToNext();
        runConsentFlow(flow);
    }

    /**
     * Same chain as onUserConsentsAsked: upload, then lenient reclassification in
     * resumeAfterCheck.
     */
    private static void onConsentsAsked(final Activity activity,
                                        final BooleanCallback callback,
                                        final PermissionType[] consentTypes) {
        uploadConsents(activity.getApplicationContext(), new BooleanCallback() {
            @Override
            public void onValueChanged(final boolean couldUploadConsent) {
                resumeAfterCheck(activity, callback, couldUploadConsent);
            }
        });
    }

    /**
     * The upload flag is not consulted. Only ALL_APPROVED reports true.
     */
    private static void resumeAfterCheck(final Activity activity, final BooleanCallback callback, final boolean couldUploadConsent) {
        switch (getAllConsentsStateForStarting(activity)) {
            case ALL_APPROVED:
                onAllApproved(callback);
                break;
            default:
                reportNoConsentChange(callback);
                break;
        }
    }

    /**
     * Updates the entry currently in the map for this type. That can be a different object from
     * consent if the map was reloaded while the dialog was open; shouldAskPermissions still reads
     * the passed entry.
     */
    private static void onAcceptClicked(final AlertDialog dialog,
                                        final ConsentEntry consent,
                                        final ConsentFlow flow,
                                        final View view) {
        // 3b. User has accepted the consent
        dialog.dismiss();
        consents.get(consent.getType()).acceptConsent();
        flow.setState(consent.getType(), ConsentStatus.ACCEPTED);

        // Save state since we need to persist consent changes
        storeConsents();

        // Run the next pending consent
        if (shouldAskPermissions(flow, consent)) {
            showAcceptDialog(flow, consent);
        } else {
            flow.moveToNext();
            runConsentFlow(flow);
        }
    }

    /**
     * A decline ends the whole flow. The remaining types are not asked, and completeFlow records
     * the timestamp that blocks another flow for ASK_INTERVAL.
     */
    private static void onDialogDeclined(final AlertDialog dialog,
                                         final ConsentEntry consent,
                                         final ConsentFlow flow,
                                         final View view) {
        // 3c. User has declined the consent
        dialog.dismiss();
        consents.get(consent.getType()).refuseConsent();
        consents.get(consent.getType()).resetConsent();

        flow.setState(consent.getType(), ConsentStatus.REFUSED);
        completeFlow(flow);
    }

    /**
     * Dismisses the rationale dialog before the system request, so the two do not overlap.
     */
    private static void onRationaleAccepted(final AlertDialog dialog,
                                            final ConsentFlow flow,
                                            final ConsentEntry consent,
                                            final View view) {
        // 4. Rationale accepted
        dialog.dismiss();
        requestSystemPermission(flow, consent);
    }

    /**
     * Denies the permission when the flag passed in is false; otherwise it leaves the entry
     * unchanged.
     */
    private static void applyBackgroundPermissionFallback(final boolean foregroundPermissionGranted, final ConsentEntry entry) {
        if (!foregroundPermissionGranted) {
            entry.denyPermission();
        }
    }

    /**
     * Denies the permission when the flag passed in is false; otherwise it leaves the entry
     * unchanged.
     */
    private static void applySystemPermissionFallback(final boolean foregroundPermissionGranted, final ConsentEntry entry) {
        if (!foregroundPermissionGranted) {
            entry.denyPermission();
        }
    }

    /**
     * Resumes the stored flow after the system location request and updates only the TRACKING
     * entry. It returns quietly when no flow was started. Example: on Q or later with foreground
     * granted and background denied, the permission is accepted and the background permission
     * refused; before Q, a granted foreground also accepts the background.
     */
    private static void onLocationPermissionResult(final boolean foregroundPermissionGranted, final boolean backgroundPermissionGranted) {
        // 6. Store the permission result and move on
        if (consentFlow == null) {
            return;
        }

        // Without a TRACKING entry there is nothing to record, so the flow simply advances.
        if (!consents.containsKey(PermissionType.TRACKING)) {
            // Skip this type if the entry is missing
            final ConsentFlow flow = consentFlow;
            flow.moveToNext();
            runConsentFlow(flow);
            return;
        }

        final ConsentEntry entry = consents.get(PermissionType.TRACKING);
        // HashMap allows null values, so a present key can still map to null, and that case also
        // just advances.
        if (entry == null) {
            // Skip this type if the entry is missing internally
            final ConsentFlow flow = consentFlow;
            flow.moveToNext();
            runConsentFlow(flow);
            return;
        }

        if (foregroundPermissionGranted) {
            entry.acceptPermission();

            if (AndroidVersions.isBeforeQ()) {
                entry.acceptBackgroundPermission();
            } else {
                if (backgroundPermissionGranted) {
                    entry.acceptBackgroundPermission();
                } else {
                    entry.refuseBackgroundPermission();
                }
            }
        } else {
            entry.refusePermission();
            entry.refuseBackgroundPermission();
        }

        // The first fallback receives the foreground result and the second receives the background
        // result. Each denies the permission when its flag is false.
        AndroidVersions.runByVersion(
                new Runnable() {
                    @Override
                    public void run() {
                        applyBackgroundPermissionFallback(foregroundPermissionGranted, entry);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        applySystemPermissionFallback(backgroundPermissionGranted, entry);
                    }
                }
        );

        // Store the new consent entry information
        storeConsents();

        // Run the next pending consent
        final ConsentFlow flow = consentFlow;
        // Advances the same stored flow the dialog steps use, so the next type is asked in order.
        flow.moveToNext();
        runConsentFlow(flow);
    }

    private static void invokeCallback(final BooleanCallback callback, final boolean hasChanges) {
        if (callback != null) {
            callback.onValueChanged(hasChanges);
        }
    }

    /**
     * Writes each entry's summary as a JSON string inside an array, matching loadConsents, which
     * reads strings and parses each one again. Example: two entries give an array of two quoted
     * JSON texts. Order follows HashMap iteration. Null gives an empty string, which loadConsents
     * treats as nothing stored.
     */
    private static String serializeConsents(HashMap<PermissionType, ConsentEntry> entries) {
        if (entries == null) {
            return "";
        }

        final JSONArray jsonArray = new JSONArray();
        for (final ConsentEntry entry : entries.values()) {

            String entryJson = entry.getSummary().toString();
            jsonArray.put(entryJson);
        }

        return jsonArray.toString();
    }

    /**
     * The host Activity must forward its permission results here. Returns false for any other
     * request code so the host can handle it. The permissions and grantResults arrays are ignored,
     * and the real grants are re-read from the context.
     */
    public static boolean onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults, Context appContext) {
        if (requestCode != 20001) {
            return false;
        }

        final boolean coarseGranted = ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        final boolean fineGranted = ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        // Either coarse or fine location counts as the foreground grant. Example: coarse granted
        // and fine denied gives true.
        final boolean foregroundPermissionGranted = coarseGranted || fineGranted;
        // Below Q there is no separate background permission, so it counts as granted whenever
        // this code runs.
        final boolean backgroundPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;

        onLocationPermissionResult(foregroundPermissionGranted, backgroundPermissionGranted);

        return true;
    }

    /**
     * Reports false without clearing stored consents, unlike the user-consent error path.
     */
    private static void onConsentModelsError(final BooleanCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.GET, "consents/:language_key/android", error);
        reportNoConsentChange(callback);
    }

    /**
     * Same counting as the consent handler. Whichever of the three handlers brings allCount to
     * zero reports the combined result.
     */
    private static void onPermissionUploaded(final CountDownLatch allCount,
                                             final CountDownLatch successesCount,
                                             final BooleanCallback callback,
                                             final boolean couldUploadPermission) {
        CyrifenLogger.log(CyrifenLogger.nullValue, "CU 2. => " + couldUploadPermission);
        allCount.countDown();

        if (couldUploadPermission) {
            successesCount.countDown();
        }

        if (allCount.getCount() != 0) {
            return;
        }

        callback.onValueChanged(successesCount.getCount() == 0);
    }

    /**
     * Counts one finished consent upload. Only the handler call that brings allCount to zero
     * reports, with true when every counted upload succeeded.
     */
    private static void onConsentUploaded(final CountDownLatch allCount,
                                          final CountDownLatch successesCount,
                                          final BooleanCallback callback,
                                          final boolean couldUploadConsent) {
        CyrifenLogger.log(CyrifenLogger.nullValue, "CU 1. => " + couldUploadConsent);
        allCount.countDown();

        if (couldUploadConsent) {
            successesCount.countDown();
        }

        if (allCount.getCount() != 0) {
            return;
        }

        callback.onValueChanged(successesCount.getCount() == 0);
    }

    /**
     * Reports a failed POST as false so the shared counters record the failure.
     */
    private static void onConsentPostError(final BooleanCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.POST, "consent", error);
        callback.onValueChanged(false);
    }

    /**
     * Sends one consent record as a POST. The headers are built from the same JSON text that forms
     * the body, plus the current language key and the endpoint path. Success and failure each
     * reach the callback exactly once through the two listeners.
     */
    private static void uploadConsent(final Context appContext,
                                      @NonNull final JSONObject json,
                                      @NonNull final BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadConsent()");

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                Endpoints.consent.getUrl(),
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        onConsentUploadResponse(callback, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        onConsentPostError(callback, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkHelper.buildHeaders(
                        storage,
                        "POST",
                        getLanguageKey(),
                        NetworkHelper.encodeBody(json.toString()),
                        Endpoints.consent.getPath()
                );
            }
        };
        request.setTag(TAG);
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        request.setShouldCache(false);

        // Rebuilt from the given context when missing, as in the GET paths.
        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(appContext);
        }
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consent", json, false);
        requestQueue.add(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsent()");
    }

    /**
     * Builds a map from a list. Entries that share a type overwrite earlier ones, so the last one
     * in list order wins.
     */
    private static HashMap<PermissionType, ConsentEntry> indexConsentsByType(final List<ConsentEntry> consentEntries) {
        final HashMap<PermissionType, ConsentEntry> resultString = new HashMap<>();
        for (final ConsentEntry entry : consentEntries) {
            resultString.put(entry.getType(), entry);
        }

        return resultString;
    }
}
