/*
 * Accumulates the time spent on one page, scaled by resultRatio. startTracking stamps the current
 * clock; stopTracking adds the weighted interval since that stamp to trackedTimeInMillis and
 * clears the stamp, so a start time of 0 means idle. equals, hashCode and toString cover all three
 * fields.
 */
package com.torritro.folderfan.common.tracking;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageTimeModel {
    private long currentTrackingStartTime;
    private final double resultRatio;
    private long trackedTimeInMillis;

    public PageTimeModel() {
        this(0, 0, 0.0d, 7, null);
    }

    private final int getWeightedElapsedTime() {
        // Elapsed wall-clock time is multiplied by the ratio and truncated to int: 4000 ms at
        // ratio 0.5 gives 2000.
        return (int) (this.resultRatio * ((double) (System.currentTimeMillis() - this.currentTrackingStartTime)));
    }

    public final long getTrackedTimeInMillis() {
        return this.trackedTimeInMillis;
    }

    public final boolean isTracking() {
        return this.currentTrackingStartTime >= 1;
    }

    public final void startTracking() {
        // Calling start while already running first folds the open interval into the total, so
        // that interval is neither lost nor counted twice.
        if (isTracking()) {
            stopTracking();
        }
        this.currentTrackingStartTime = System.currentTimeMillis();
    }

    public final void stopTracking() {
        if (!isTracking()) {
            return;
        }
        this.trackedTimeInMillis += (long) getWeightedElapsedTime();
        // Clearing the stamp makes a second stopTracking a no-op.
        this.currentTrackingStartTime = 0;
    }

    public PageTimeModel(long trackedTimeInMillis, long currentTrackingStartTime, double resultRatio) {
        this.trackedTimeInMillis = trackedTimeInMillis;
        this.currentTrackingStartTime = currentTrackingStartTime;
        this.resultRatio = resultRatio;
    }

    public PageTimeModel(long trackedTimeInMillis, long currentTrackingStartTime, double resultRatio, int mask, DefaultConstructorMarker marker) {
        // Bits of mask select defaults: bit 1 zeroes the tracked total, bit 2 zeroes the start
        // stamp, and bit 4 sets the ratio to 1.0. The no-argument constructor passes 7, which
        // gives an idle model at full weight.
        this((mask & 1) != 0 ? 0 : trackedTimeInMillis, (mask & 2) != 0 ? 0 : currentTrackingStartTime, (mask & 4) != 0 ? 1.0d : resultRatio);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PageTimeModel) {
                PageTimeModel model = (PageTimeModel) other;
                if (this.trackedTimeInMillis == model.trackedTimeInMillis
                        && this.currentTrackingStartTime == model.currentTrackingStartTime
                        && Double.compare(this.resultRatio, model.resultRatio) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long tracked = this.trackedTimeInMillis;
        long start = this.currentTrackingStartTime;
        long ratioBits = Double.doubleToLongBits(this.resultRatio);
        return ((int) (tracked ^ tracked >>> 32) * 31 + (int) (start ^ start >>> 32)) * 31
                + (int) (ratioBits ^ ratioBits >>> 32);
    }

    @Override
    public String toString() {
        return "PageTimeModel(trackedTimeInMillis=" + this.trackedTimeInMillis + ", currentTrackingStartTime=" + this.currentTrackingStartTime + ", resultRatio=" + this.resultRatio + ")";
    }
}
