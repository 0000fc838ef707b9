package ai.cyrifen.sdk.core;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.List;

/**
 * Receives the activity transitions that UserActivityManager registers for and stores the latest
 * one as the user's current activity.
 */
public class UserActivityIntentService extends IntentService {

    public UserActivityIntentService() {
        super("UserActivityIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ActivityTransitionResult.hasResult(intent)) {
            return;
        }
        List<ActivityTransitionEvent> events = ActivityTransitionResult.extractResult(intent).getTransitionEvents();
        if (!events.isEmpty()) {
            UserActivityManager.initialise(this);
            UserActivityManager.storeUserActivity(new ActivityInfo2(events.get(events.size() - 1).getActivityType()));
        }
    }
}
