package ai.cyrifen.sdk.core;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class TrackingRestarter {

    private static final String logTag = "n1";

    /**
     * Replaces any earlier restart schedule with one periodic job. Returns false only when
     * WorkManager.getInstance() gives null.
     */
    public static boolean startTrackingRestarter(RemoteSettings remoteSettings){
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".startTrackingRestarter()");
        boolean workerStarted = false;
        long workerRepeatInterval = computeRepeatInterval(remoteSettings);

        CyrifenLogger.log("SDK_FLOW", "repeatInterval = " + workerRepeatInterval + " seconds");
        workerStarted = enqueueRestartWork(workerRepeatInterval);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".startTrackingRestarter()");
        return workerStarted;
    }

    /**
     * Result is in seconds. Example: a location interval of 600 s and a max wait of 1,800,000 ms
     * give 1800 s. With no restart timeout that becomes 3 × 1800 = 5400 s, which is raised to the
     * 7200 s minimum. Null settings or all-zero values fall back to 21600 s.
     */
    private static long computeRepeatInterval(RemoteSettings remoteSettings){
        final long defaulPeriod = 6 * 60 * 60; // 6 hours in seconds
        if (remoteSettings == null){
            return defaulPeriod;
        }

        long userRepeatInterval = remoteSettings.getLocationRestartTimeout();
        // Max wait time is in milliseconds, hence the division before comparing it with seconds.
        long periodFromSettings = Math.max(remoteSettings.getLocationInterval(), remoteSettings.getMaxWaitTime() / 1000);

        // A configured restart timeout is used only if it is not shorter than the location period.
        if (userRepeatInterval > 0 && userRepeatInterval >= periodFromSettings){
            return clampToMinimum(userRepeatInterval);
        }
        if (periodFromSettings > 0){
            return clampToMinimum(3 * periodFromSettings);
        }
        return defaulPeriod;
    }

    private static boolean enqueueRestartWork(long workerRepeatInterval){
        WorkManager manager = WorkManager.getInstance();
        boolean workerStarted = false;
        if (manager != null) {
            // Cancelling by tag first leaves a single job with this tag after repeated calls.
            manager.cancelAllWorkByTag("cyrifen_restart_tracking");
            // Backoff starts at half the repeat interval and is never below 2 hours. The job also
            // waits until the battery is not low.
            manager.enqueue(
                    new PeriodicWorkRequest.Builder(
                            TrackingRestartWorker.class,
                            workerRepeatInterval,
                            TimeUnit.SECONDS
                    )
                            .setBackoffCriteria(
                                    BackoffPolicy.EXPONENTIAL,
                                    clampToMinimum(workerRepeatInterval / 2),
                                    TimeUnit.SECONDS
                            )
                            .setConstraints(batteryNotLowConstraints())
                            .addTag("cyrifen_restart_tracking")
                            .build()
            );
            CyrifenLogger.log("SDK_FLOW", "TrackingRestartWorker started");
            workerStarted = true;
        } else {
            CyrifenLogger.log("WARNING", "WorkManager.getInstance() is null, can't start WorkManager");
        }
        return workerStarted;
    }

    /**
     * Floors any period at 7200 s (2 hours).
     */
    private static long clampToMinimum(long period) {
        return Math.max(period, 2 * 60 * 60); // minimum 2 hours
    }

    private static Constraints batteryNotLowConstraints() {
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build();
    }
}
