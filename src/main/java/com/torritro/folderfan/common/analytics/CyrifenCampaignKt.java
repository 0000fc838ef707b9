/*
 * Turns a brochure's validity period into a short campaign label of two day-and-month dates.
 */
package com.torritro.folderfan.common.analytics;

import android.annotation.SuppressLint;

import com.torritro.folderfan.api.models.Brochure;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kotlin.jvm.internal.StringCompanionObject;

@SuppressLint({"SimpleDateFormat"})
public final class CyrifenCampaignKt {

    // Formats the brochure's validity period (epoch seconds) as "dd.MM - dd.MM".
    public static final String toCyrifenCampaign(Brochure brochure) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
        // The timestamps are epoch seconds, so they are multiplied by a long 1000 to get the
        // milliseconds Date expects; the long keeps large values from overflowing int math. Dates
        // use the device's default time zone.
        String fromDateString = sdf.format(new Date(1000L * brochure.getActiveFrom()));
        String toDateString = sdf.format(new Date(1000L * brochure.getExpireAfter()));
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        Object[] args = new Object[]{fromDateString, toDateString};
        // A brochure active from 3 March to 10 March gives "03.03 - 10.03".
        String result = String.format("%s - %s", Arrays.copyOf(args, args.length));
        return result;
    }
}
