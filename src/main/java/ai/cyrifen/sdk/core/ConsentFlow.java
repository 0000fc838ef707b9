package ai.cyrifen.sdk.core;

import android.app.Activity;

import app.core.model.ConsentStatus;
import app.core.model.PermissionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One run of asking consents: the types still to ask, in order, and the answers given so far.
 * finish reports the types that were answered to the callback.
 */
class ConsentFlow {

    final Activity activity;
    private final PermissionType[] types;
    private final GeofenceCallback callback;
    private final Map<PermissionType, ConsentStatus> states = new LinkedHashMap<>();
    private int position;

    ConsentFlow(Activity activity, PermissionType[] types, GeofenceCallback callback) {
        this.activity = activity;
        this.types = types;
        this.callback = callback;
    }

    boolean hasPending() {
        return position < types.length;
    }

    PermissionType nextType() {
        return types[position];
    }

    void setState(PermissionType type, ConsentStatus state) {
        states.put(type, state);
    }

    void moveToNext() {
        position++;
    }

    void finish() {
        position = types.length;
        if (callback == null) return;
        List<PermissionType> answered = new ArrayList<>();
        for (Map.Entry<PermissionType, ConsentStatus> e : states.entrySet()) {
            if (e.getValue() != ConsentStatus.UNKNOWN) answered.add(e.getKey());
        }
        callback.onGeofencesReceived(answered.toArray(new PermissionType[0]));
    }
}
