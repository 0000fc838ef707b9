/*
 * Picks the content language code. A code stored in AppPreferences wins; otherwise the device
 * locale list is matched against the candidate languages for the build flavour. Matching walks the
 * locales in their configured order, accepts a direct code match or an alias from localeAliases,
 * and falls back to Dutch. saveDefaultLanguage stores the resolved code, but only when the current
 * language reads "en".
 */
package com.torritro.folderfan.common.tracking;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.torritro.folderfan.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageResolver {
    private final Resources resources;
    private final AppPreferences appPreferences;

    public LanguageResolver(Resources resources, AppPreferences appPreferences) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(appPreferences, "appPreferences");
        this.resources = resources;
        this.appPreferences = appPreferences;
    }

    public final String getLanguage() {
        String str;
        String contentLanguage = appPreferences.getContentLanguage();
        if (contentLanguage != null) {
            return contentLanguage;
        }
        str = resolveLanguage(getCandidateLanguages());
        return str;
    }

    /**
     * getLanguage returns the stored value when one is present, and resolveLanguage only yields
     * candidate codes. So this write happens only when the stored preference is "en", which is
     * then replaced by the locale-based choice.
     */
    public final void saveDefaultLanguage() {
        if (Intrinsics.areEqual("en", getLanguage())) {
            appPreferences.setContentLanguage(resolveLanguage(getCandidateLanguages()));
        }
    }

    /**
     * A multi-language flavour offers Dutch and French. Any other flavour offers Dutch only, which
     * also leaves no usable alias in resolveLanguage.
     */
    public final List<Language> getCandidateLanguages() {
        return BuildFlavor.INSTANCE.isMultiLanguageFlavor() ? supportedLanguages : defaultLanguages;
    }

    private final String resolveLanguage(List<? extends Language> candidates) {
        List<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (Language it : candidates) {
            arrayList.add(it.getCode());
        }
        List candidateLanguageCodes = arrayList;

        // keep only aliases that point to one of the candidate languages
        Map<String, String> filteredAliases = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : localeAliases.entrySet()) {
            if (candidateLanguageCodes.contains(entry.getValue())) {
                filteredAliases.put(entry.getKey(), entry.getValue());
            }
        }

        LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(resources.getConfiguration());
        Intrinsics.checkNotNullExpressionValue(localeListCompat, "ConfigurationCompat.getL\u2026(resources.configuration)");
        int size = localeListCompat.size();
        // Device locales are tried by priority, and the first hit returns. Example with candidates
        // nl and fr and locales [de, en]: de is not a candidate but aliases to fr, so "fr" is
        // returned. With Dutch as the only candidate, neither locale matches and the loop ends in
        // the "nl" fallback.
        for (int i = 0; i < size; i++) {
            Locale locale = localeListCompat.get(i);
            Intrinsics.checkNotNullExpressionValue(locale, "localeList[index]");
            String language = locale.getLanguage();
            if (!candidateLanguageCodes.contains(language)) {
                if (CollectionsKt.contains(candidateLanguageCodes, filteredAliases.get(language))) {
                    Object obj = filteredAliases.get(language);
                    if (obj == null) {
                        Intrinsics.throwNpe();
                    }
                    return (String) obj;
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(language, "language");
                return language;
            }
        }
        return Language.DUTCH.getCode();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
        List<Language> listOf = CollectionsKt.listOf(Language.DUTCH);
        defaultLanguages = listOf;
        List<Language> listOf2 = CollectionsKt.listOf((Language[]) new Language[]{Language.DUTCH, Language.FRENCH});
        supportedLanguages = listOf2;
        // A German device locale is served French content, provided French is a candidate.
        HashMap hashMapOf = MapsKt.hashMapOf(TuplesKt.to(Language.GERMAN.getCode(), Language.FRENCH.getCode()));
        localeAliases = hashMapOf;
    }

    private static final List<Language> defaultLanguages;
    private static final List<Language> supportedLanguages;
    private static final HashMap<String, String> localeAliases;
}
