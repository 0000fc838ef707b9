package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Run by ServiceInitializer.scheduleSettings: asks the server for fresh settings.
 */
public class SettingsSyncWorker extends Worker {

    public SettingsSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        ServiceInitializer.start(getApplicationContext());
        return Result.success();
    }
}
