package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Run periodically by TrackingRestarter: registers location tracking again, in case the system
 * dropped the registration (reboot, app update, process death).
 */
public class TrackingRestartWorker extends Worker {

    public TrackingRestartWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SdkLocationManager manager = SdkLocationManager.getInstance();
        manager.init(context);
        manager.start(context, started -> CyrifenLogger.log("SDK_FLOW", "Tracking restarted: " + started));
        return Result.success();
    }
}
