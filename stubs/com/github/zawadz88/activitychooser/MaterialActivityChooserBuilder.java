// Stand-in for com.github.zawadz88.materialactivitychooser:library (not served): the builder that
// opens the chooser activity for an intent.
package com.github.zawadz88.activitychooser;

import android.content.Context;
import android.content.Intent;

public class MaterialActivityChooserBuilder {
    private final Context context;
    private Intent intent;
    private Class<? extends MaterialActivityChooserActivity> activity = MaterialActivityChooserActivity.class;

    public MaterialActivityChooserBuilder(Context context) {
        this.context = context;
    }

    public MaterialActivityChooserBuilder withIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public MaterialActivityChooserBuilder withActivity(Class<? extends MaterialActivityChooserActivity> activity) {
        this.activity = activity;
        return this;
    }

    /** Opens the chooser activity, which lists the apps that handle the intent. */
    public void show() {
        context.startActivity(new Intent(context, activity).putExtra(MaterialActivityChooserActivity.EXTRA_INTENT, intent));
    }
}
