/*
 * Builds Thumbor image URLs for a source image URL. ImageSizeNormalizer reduces the requested
 * width and height to one bucket size, either plainly or with the display scale. That size becomes
 * a fit-in box with JPEG format and quality 80 filters. The Thumbor client is created once per
 * instance from the server URL in Config.
 */
package com.torritro.folderfan.common;

import android.net.Uri;

import com.squareup.pollexor.Thumbor;
import com.torritro.folderfan.api.Config;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/** Helper class which generates thumbor URLs for various use cases. */
public final class ThumborUrlBuilder {
    private final Thumbor thumbor;
    private final ImageSizeNormalizer normalizer;

    /**
     * Example: 400 by 300 maps to size 720, so the URL asks for a 720 by 720 fit-in box.
     */
    public final Uri scaledUri(String imageUrl, int width, int height) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        return this.buildUri(imageUrl, this.normalizer.normalizeSize((double)width, (double)height));
    }

    /**
     * Example: at scale 2, 400 by 300 also yields 720; at scale 3, a 100 by 50 request yields 540,
     * which is rounded up to 720.
     */
    public final Uri densityScaledUri(String imageUrl, int width, int height) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        return this.buildUri(imageUrl, this.normalizer.normalizeWithDensity((double)width, (double)height));
    }

    /** Builds a square JPEG image URL with quality 80 for the given size. */
    private final Uri buildUri(String imageUrl, int size) {
        com.squareup.pollexor.ThumborUrlBuilder builder = this.thumbor.buildImage(imageUrl);
        // Locale.US keeps the number in the quality filter in ASCII digits whatever the device
        // locale.
        Locale locale = Locale.US;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.US");
        String filter = String.format(locale, "format(%s)", Arrays.copyOf(new Object[]{"jpeg"}, 1));
        Intrinsics.checkExpressionValueIsNotNull((Object)filter, "java.lang.String.format(locale, format, *args)");
        builder.filter(new String[]{filter});
        locale = Locale.US;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.US");
        filter = String.format(locale, "quality(%d)", Arrays.copyOf(new Object[]{80}, 1));
        Intrinsics.checkExpressionValueIsNotNull((Object)filter, "java.lang.String.format(locale, format, *args)");
        builder.filter(new String[]{filter});
        // With fitIn the image is scaled to fit inside the size by size box, keeping its aspect
        // ratio rather than being cropped to a square.
        builder.resize(size, size);
        builder.fitIn();
        Uri uri = Uri.parse(builder.toUrl());
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(builder.buildI…n()\n            .toUrl())");
        return uri;
    }

    public ThumborUrlBuilder(ImageSizeNormalizer normalizer) {
        Intrinsics.checkParameterIsNotNull(normalizer, "normalizer");
        this.normalizer = normalizer;
        Thumbor created = Thumbor.create(Config.INSTANCE.thumborUrl());
        Intrinsics.checkExpressionValueIsNotNull(created, "Thumbor.create(Config.thumborUrl())");
        this.thumbor = created;
    }
}
