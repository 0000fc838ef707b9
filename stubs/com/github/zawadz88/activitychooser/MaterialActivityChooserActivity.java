// Stand-in for com.github.zawadz88.materialactivitychooser:library (not served): lists the
// activities that handle the intent it was given; a tap starts the one chosen.
package com.github.zawadz88.activitychooser;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivityChooserActivity extends AppCompatActivity {
    static final String EXTRA_INTENT = "com.github.zawadz88.activitychooser.intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : activities) {
            labels.add(info.loadLabel(getPackageManager()));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ResolveInfo chosen = activities.get(position);
            startActivity(new Intent(intent).setClassName(chosen.activityInfo.packageName, chosen.activityInfo.name));
            finish();
        });
        setContentView(list);
    }
}
