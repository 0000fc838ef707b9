// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers, which no registry here
// serves): only the members that the project calls. Nothing is sent anywhere; each event is
// written to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
