package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Runs the next geofence sync a day after the last one; the sync plans the run after it.
 */
public class GeofencesSyncWorker extends Worker {

    public GeofencesSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    static void schedule() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GeofencesSyncWorker.class)
                .setInitialDelay(1, TimeUnit.DAYS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("cyrifen_geofences_sync_work")
                .build();
        WorkManager.getInstance().enqueueUniqueWork("cyrifen_geofences_sync_work", ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        GeofenceManager2.init(getApplicationContext());
        GeofenceManager2.syncGeofences(getApplicationContext(), null);
        return Result.success();
    }
}
