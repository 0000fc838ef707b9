/*
 * Settings screen that shows suggestions text and makes the e-mail address in it clickable.
 * Tapping the address opens an e-mail chooser with a subject and a block of app and device
 * details. The host activity is cast to MainView in onAttach; once the view exists, its refresh
 * indicator is turned off and its toolbar title is set. A HashMap caches findViewById lookups and
 * is cleared in onDestroyView. languageHelper is injected from outside and must be set before an
 * address is tapped, or building the device details throws.
 */
package com.torritro.folderfan.presenter.settings.suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;

import com.torritro.allefolders.R;
import com.torritro.folderfan.ViewIds;
import com.torritro.folderfan.activities.MainView;
import com.torritro.folderfan.common.analytics2.ScreenName;
import com.torritro.folderfan.common.base.BaseFragment;
import com.torritro.folderfan.common.base.ToolbarHelper;
import com.torritro.folderfan.common.tracking.LanguageResolver;
import com.torritro.folderfan.common.tracking.ShareIntents;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.inject.Inject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SuggestionsFragment extends BaseFragment {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Inject
    public LanguageResolver languageHelper;

    /**
     * Maps a view id to the View found for it; it is created lazily on the first lookup.
     */
    private HashMap viewCache;

    private MainView callbackActivity;

    public static final class Companion {
        private Companion() {
        }

        public final SuggestionsFragment newInstance() {
            return new SuggestionsFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view, or looks it up in the current root and caches it. With no root view
     * it returns null and caches nothing. A lookup that finds nothing stores null, which counts as
     * a miss on the next call, so the search runs again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    private final void sendEmail(String str) {
        String subject = getString(R.string.suggestion_subject);
        Intrinsics.checkExpressionValueIsNotNull((Object) subject, "getString(R.string.suggestion_subject)");
        // Passes the tapped address, the device details and the subject to ShareIntents, then
        // wraps the result in a chooser titled with send_suggestion.
        startActivity(Intent.createChooser(ShareIntents.INSTANCE.createEmailIntent(str, buildDeviceInfo(), subject), getString(R.string.send_suggestion)));
    }

    /**
     * Builds lines for the app name, a fixed version string, manufacturer and model, the system
     * language with the resolver's language in parentheses, and the SDK level, and ends with blank
     * lines.
     */
    private final String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("App: ");
        sb.append(getResources().getString(R.string.app_name));
        sb.append('\n');
        sb.append("App version: 2.0.6-26-g1fb3e6c-1fb3e6c.1607(1607)\n");
        sb.append("Device: ");
        sb.append(Build.MANUFACTURER);
        sb.append(' ');
        sb.append(Build.MODEL);
        sb.append('\n');
        sb.append("Language: ");
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        // Takes the first locale of the current configuration, which is the user's top preference
        // when several are set.
        Locale locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);
        Intrinsics.checkExpressionValueIsNotNull(locale, "ConfigurationCompat.getL\u2026sources.configuration)[0]");
        sb.append(locale.getLanguage());
        sb.append('(');
        LanguageResolver languageResolver = this.languageHelper;
        // If languageHelper was never injected, the intrinsic throws
        // UninitializedPropertyAccessException, so the throw null after it is never reached.
        if (languageResolver != null) {
            sb.append(languageResolver.getLanguage());
            sb.append(")\n");
            sb.append("System: Android SDK ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append('\n');
            sb.append("\n\n");
            return sb.toString();
        }
        Intrinsics.throwUninitializedPropertyAccessException("languageHelper");
        throw null;
    }

    public final CharSequence getSuggestionsContent() {
        // Fills the suggestions_content template with the contact_email string as its only format
        // argument.
        String string = getString(R.string.suggestions_content, new Object[]{getString(R.string.contact_email)});
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.sugge\u2026(R.string.contact_email))");
        return string;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // The host must implement MainView; any other context fails here with
        // ClassCastException.
        this.callbackActivity = (MainView) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_suggestions, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is emptied before a new
        // view can be created.
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen from the background records the screen
        // again.
        getTracker().trackScreen(ScreenName.SUGGESTIES);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        MainView brochuresView = this.callbackActivity;
        // callbackActivity is null only if onAttach has not run, and then the property-access
        // exception is thrown.
        if (brochuresView != null) {
            brochuresView.setRefreshing(false);
            ToolbarHelper.DefaultImpls.setTitle(brochuresView, R.string.suggestion_title, (Integer) null);
            TextView textView = (TextView) findCachedView(ViewIds.base_text_tv);
            textView.setText(linkifyEmails(getSuggestionsContent()));
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
            // onClick handlers.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("callbackActivity");
        throw null;
    }

    // Makes every e-mail address in the text clickable, opening a mail chooser for it
    private final SpannableString linkifyEmails(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        // Patterns.EMAIL_ADDRESS finds each address in turn; text with no address comes back
        // unchanged as a SpannableString.
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The address is captured once per match, so each link sends mail to its own address.
            final String email = matcher.group(0);
            // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
            // the address is not added to the link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intrinsics.checkParameterIsNotNull(widget, "widget");
                    SuggestionsFragment fragment = SuggestionsFragment.this;
                    Intrinsics.checkExpressionValueIsNotNull((Object) email, "email");
                    fragment.sendEmail(email);
                }
            }, start, end, 33);
        }
        return spannableString;
    }
}
