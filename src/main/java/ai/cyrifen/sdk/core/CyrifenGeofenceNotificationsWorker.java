package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Daily fetch of the geofence notification texts; a failed fetch is retried by WorkManager.
 */
public class CyrifenGeofenceNotificationsWorker extends Worker {

    public CyrifenGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        GeofenceNotificationManager.init(getApplicationContext());
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean success = new AtomicBoolean();
        GeofenceNotificationManager.getInstance().fetchNotifications(result -> {
            success.set(result);
            done.countDown();
        });
        try {
            done.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return success.get() ? Result.success() : Result.retry();
    }
}
