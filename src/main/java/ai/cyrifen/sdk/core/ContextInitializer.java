package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * Hands the application context to the library the SDK later reaches without one: the SDK's jobs
 * call WorkManager.getInstance(). Calling it again changes nothing.
 */
final class ContextInitializer {

    static void init(Context context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
        }
    }
}
