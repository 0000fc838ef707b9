package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Fires once at the device's daily sync time and starts the daily notification fetch from then.
 */
public class CyrifenScheduleGeofenceNotificationsWorker extends Worker {

    public CyrifenScheduleGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        GeofenceNotificationManager.init(getApplicationContext());
        GeofenceNotificationManager.scheduleFetch();
        return Result.success();
    }
}
