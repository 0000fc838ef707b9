package ai.cyrifen.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages activity transition updates through an {@link ActivityRecognitionClient}
 * and stores the last known {@link UserActivity}.
 */
public class UserActivityManager {

    /**
     * Used as the prefix in log lines and in the initialisation error message.
     */
    private static final String TAG = "o1";

    private static KeyValueStorage storage;
    private static ActivityRecognitionClient activityClient;

    // Detected activity types to listen for
    private static int[] detectedActivityTypes = {3, 1, 7, 8, 0};

    /**
     * Check if the manager is initialised.
     *
     * @throws IllegalStateException If it's not initialised
     */
    private static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * Initialise the manager.
     * Needs to be done before it is used.
     *
     * @param context mandatory application context.
     */
    public static void initialise(@NonNull Context context) {
        // Initialised only when both storage and the activity client are set. Calling again does
        // nothing.
        if (isInitialised()) {
            return;
        }

        storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        activityClient = ActivityRecognition.getClient(context);
    }

    /**
     * Load the last known {@link UserActivity} from storage.
     *
     * @return A {@link UserActivity}.
     */
    public static ActivityInfo2 loadUserActivity() {
        CyrifenLogger.log("STORAGE", "Loading UserActivity");
        checkInitialised();

        // An empty string is passed to fromJson() when nothing has been stored.
        ActivityInfo2 userActivity = ActivityInfo2.fromJson(storage.getString("user_activity", ""));

        CyrifenLogger.log("STORAGE - DATA", userActivity.toString());
        return userActivity;
    }

    /**
     * Check if the manager is initialised.
     *
     * @return A the manager either is or it isn't
     */
    private static boolean isInitialised() {
        return storage != null && activityClient != null;
    }

    /**
     * Stop activity recognition.
     *
     * @param context The application context.
     */
    public static void stop(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");

        // Initialises on demand, so stop() works even if start() was never called in this process.
        initialise(context);

        // createPendingIntent() uses the same intent and request code as start(), so this
        // PendingIntent matches the one registered there.
        activityClient.removeActivityTransitionUpdates(createPendingIntent(context));

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    /**
     * Store the last know {@link UserActivity}.
     *
     * @param userActivity The user activity.
     */
    public static void storeUserActivity(ActivityInfo2 userActivity) {
        CyrifenLogger.log("STORAGE", "Storing UserActivity");

        checkInitialised();

        // Null removes the stored key rather than storing a placeholder.
        if (userActivity == null) {
            CyrifenLogger.log("STORAGE - DATA", "null");

            storage.remove("user_activity");
            storage.flush();
        } else {
            CyrifenLogger.log("STORAGE - DATA", userActivity.toString());

            // Stored with toString(), while loadUserActivity() reads it back with fromJson(). The
            // two formats must match.
            storage.putString("user_activity", userActivity.toString());
            storage.flush();
        }
    }

    /**
     * Build the {@link ActivityTransitionRequest} that defines the activities we respond to.
     *
     * @return The {@link ActivityTransitionRequest}.
     */
    private static ActivityTransitionRequest buildActivityRequest() {
        List<ActivityTransition> activityTransitions = new ArrayList<>();

        for (int i : detectedActivityTypes) {
            activityTransitions.add(createActivityTransition(i));
        }

        return new ActivityTransitionRequest(activityTransitions);
    }

    /**
     * Initialise the activity manager and start listening for activity transitions.
     *
     * @param context The application context.
     */
    public static void start(final Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");

        // Initialise internals
        initialise(context);

        ContextInitializer.init(context);

        // Start listening for activity transitions.
        CyrifenLogger.log("SDK_FLOW", "Requesting User Activity Transition updates");
        // The result arrives only through the listeners below, which just log it. A failure does
        // not throw here.
        Task uatTask = activityClient
                .requestActivityTransitionUpdates(buildActivityRequest(), createPendingIntent(context));
        uatTask.addOnSuccessListener((OnSuccessListener<Void>) UserActivityManager::onTransitionSuccess);
        uatTask.addOnFailureListener((OnFailureListener) UserActivityManager::onTransitionFailure);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * Log on success.
     *
     * @param success The success object.
     */
    private static void onTransitionSuccess(Void success) {
        CyrifenLogger.log("SDK_FLOW", "UAT success");
    }

    /**
     * Log on failure.
     *
     * @param exception The failure exception.
     */
    private static void onTransitionFailure(Exception exception) {
        CyrifenLogger.log("SDK_FLOW", "UAT failure: " + exception.getMessage());
    }

    /**
     * Create a pending intent.
     *
     * @param context The application context.
     * @return a {@link PendingIntent},
     */
    private static PendingIntent createPendingIntent(Context context) {
        // Request code 0, mutable so the results can be added. Every call yields a PendingIntent matching the same
        // service intent.
        return PendingIntent.getService(context, 0, new Intent(context, UserActivityIntentService.class), PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Create an activity transition for an activity type.
     *
     * @param activityType The type of activity.
     * @return The {@link ActivityTransition}
     */
    private static ActivityTransition createActivityTransition(int activityType) {
        ActivityTransition.Builder builder = new ActivityTransition.Builder();

        builder.setActivityType(activityType);
        builder.setActivityTransition(0);

        return builder.build();
    }
}
