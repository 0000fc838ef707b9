package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.ui.callback.BooleanListener;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.concurrent.TimeUnit;

class DispatchScheduler implements SdkModule {
    private static final String TAG = "w";
    private KeyValueStorage storage;
    private long intervalSeconds;

    @Override
    public void initialize(Context context) {
        storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        // The interval is read once here; later changes apply only after initialize runs again.
        intervalSeconds = ServiceInitializer.getSettings().getTransmissionInterval();
    }

    @Override
    public void release(Context context) {
        cancelDispatch(context);
    }

    /**
     * Workers get the endpoints string from multi-process storage, or "" when none is stored.
     */
    private Data buildInputData() {
        return new Data.Builder()
                .putString("endpoints", storage.getString("endpoints", ""))
                .build();
    }

    public static void cancelDispatch(Context context) {
        WorkManager.getInstance().cancelAllWorkByTag("cyrifen_dispatch_work");
    }

    @Override
    public boolean handleMessage(BooleanListener startedCallback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startDispatcher()");
        if (CollectionUtils.isEmpty(ServiceInitializer.getSettings().getEndpoints())) {
            CyrifenLogger.log("WARNING", "No endpoints to dispatch to");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startDispatcher()");
            return false;
        }

        final WorkManager workManager = WorkManager.getInstance();

        if (workManager != null) {
            // Existing tagged work is cancelled first so repeated calls do not stack periodic
            // jobs.
            workManager.cancelAllWorkByTag("cyrifen_dispatch_work");
            final PeriodicWorkRequest dispatchPeriodicRequest = new PeriodicWorkRequest.Builder(
                    DispatchWorker.class,
                    intervalSeconds, TimeUnit.SECONDS)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, intervalSeconds/100, TimeUnit.SECONDS)
                    .setConstraints(buildConstraints())
                    .setInputData(buildInputData())
                    .addTag("cyrifen_dispatch_work")
                    .build();

            workManager.enqueue(dispatchPeriodicRequest);

            CyrifenLogger.log("SDK_FLOW", "Scheduled Dispatcher");
        } else
            CyrifenLogger.log("ERROR", "Can't schedule Dispatcher, WorkManager.getInstance() is NULL");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startDispatcher()");
        // Returns false whether or not the work was scheduled.
        return false;
    }

    /**
     * Dispatch runs only with a connected network and a battery that is not low.
     */
    private Constraints buildConstraints() {
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }
}
