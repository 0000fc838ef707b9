/*
 * Maps a requested width and height onto four fixed pixel sizes, 180, 360, 720 and 1920, by the
 * longest side. The density variant first divides that side by an integer display scale of 1, 2 or
 * 3 and picks the bucket the result falls below. It then multiplies that bucket back by the scale
 * and rounds the product up to a bucket again, capped at 1920.
 */
package com.torritro.folderfan.common;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

/** Helper class which determines the best image size for a requested size. */
public final class ImageSizeNormalizer {
    /**
     * Holds the integer scale from densityScale, not the raw display density.
     */
    private final int density;

    /** Normalizes requested sizes to predetermined values in pixels. */
    public final int normalizeSize(double width, double height) {
        return this.normalizeScaled(width, height, 1);
    }

    /**
     * Normalizes requested sizes to predetermined values in pixels, scaled based on the display
     * density.
     * */
    public final int normalizeWithDensity(double width, double height) {
        return this.normalizeScaled(width, height, this.density);
    }

    private final int normalizeScaled(double width, double height, int scale) {
        double longestSide = Math.max(width, height);
        longestSide /= (double)scale;
        SizeBucket bucket;
        // The comparisons are strict: a side of exactly 180 goes to MEDIUM, and anything of 720 or
        // more goes to XLARGE.
        if (longestSide < (double)SizeBucket.SMALL.getPixels()) {
            bucket = SizeBucket.SMALL;
        } else if (longestSide < (double)SizeBucket.MEDIUM.getPixels()) {
            bucket = SizeBucket.MEDIUM;
        } else if (longestSide < (double)SizeBucket.LARGE.getPixels()) {
            bucket = SizeBucket.LARGE;
        } else {
            bucket = SizeBucket.XLARGE;
        }

        // Example at scale 2: 400 by 300 gives 200, which is MEDIUM; 360 times 2 is 720, which
        // normalizePixels keeps as LARGE. At the same scale, an XLARGE result of 3840 is capped to
        // 1920.
        return this.normalizePixels(bucket.getPixels() * scale);
    }

    /** Rounds a pixel size up to the next bucket, capped at the largest one. */
    private final int normalizePixels(int size) {
        if (size <= SizeBucket.SMALL.getPixels()) {
            return SizeBucket.SMALL.getPixels();
        } else if (size <= SizeBucket.MEDIUM.getPixels()) {
            return SizeBucket.MEDIUM.getPixels();
        } else if (size <= SizeBucket.LARGE.getPixels()) {
            return SizeBucket.LARGE.getPixels();
        } else {
            return SizeBucket.XLARGE.getPixels();
        }
    }

    private final int densityScale(float density) {
        int scale;
        // Densities are floored to 1, 2 or 3; for example 2.625 becomes 2 and 4.0 becomes 3.
        if (density >= 3.0F) {
            scale = 3;
        } else if (density >= 2.0F) {
            scale = 2;
        } else {
            scale = 1;
        }

        return scale;
    }

    public ImageSizeNormalizer(Resources resources) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        this.density = this.densityScale(resources.getDisplayMetrics().density);
    }

    private static enum SizeBucket {
        SMALL(180),
        MEDIUM(360),
        LARGE(720),
        XLARGE(1920);

        private final int pixels;

        public final int getPixels() {
            return this.pixels;
        }

        private SizeBucket(int pixels) {
            this.pixels = pixels;
        }
    }
}
