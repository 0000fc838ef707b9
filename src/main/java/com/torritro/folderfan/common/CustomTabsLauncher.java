/*
 * Both methods build a custom-tabs intent tinted with the theme's toolbar color. openUrl launches
 * it directly, while openUrlForResult starts it through a fragment so that a result can come back.
 * Each method catches ActivityNotFoundException and falls back to a plain view intent.
 */
package com.torritro.folderfan.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

/**
 * An utility that wraps around the custom tabs API. Falls back to a plain view intent when no
 * activity can handle the custom tab.
 */
public final class CustomTabsLauncher {
    public static final CustomTabsLauncher INSTANCE = new CustomTabsLauncher();

    private CustomTabsLauncher() {
    }

    public final void openUrl(Context context, Uri uri) {
        try {
            new CustomTabsIntent.Builder()
                    .setToolbarColor(ThemeColors.INSTANCE.toolbarColor(context))
                    .build()
                    .launchUrl(context, uri);
        } catch (ActivityNotFoundException exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public final void openUrlForResult(Fragment fragment, Uri uri, int requestCode) {
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(ThemeColors.INSTANCE.toolbarColor(fragment.requireContext()))
                    .build();
            // launchUrl is bypassed here, so the URI must be set on the intent by hand before it
            // is started for a result.
            customTabsIntent.intent.setData(uri);
            fragment.startActivityForResult(customTabsIntent.intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            // The fallback uses startActivity, so on this path no result for requestCode reaches
            // the fragment.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
