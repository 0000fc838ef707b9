/*
 * Turns Unix timestamps in seconds into short day-month strings with Joda-Time in the default time
 * zone. formatDate and formatDateOrFail reject moments already in the past, while formatDateRange
 * accepts any timestamps. The injected Context is not stored.
 */
package com.torritro.folderfan.common.tracking;

import android.content.Context;

import java.util.Arrays;

import com.torritro.folderfan.common.ConnectionLostException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.funktionale.either.Either;
import org.funktionale.tries.TryKt;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

public final class DateFormatter {

    static {
        new Companion(null);
    }

    public final CharSequence formatDateRange(long from, long until) {
        // Seconds are multiplied by 1000 because DateTime takes milliseconds. The year is dropped,
        // so a range across years shows none.
        AbstractDateTime fromDate = new DateTime(from * 1000L);
        AbstractDateTime untilDate = new DateTime(until * 1000L);

        Object[] args = new Object[]{
                fromDate.toString("dd.MM"),
                untilDate.toString("dd.MM")
        };
        String range = String.format("%1$s - %2$s", Arrays.copyOf(args, args.length));
        return range;
    }

    /**
     * A current or future moment is formatted as "dd-MM-yyyy" (dashes, unlike the other methods)
     * and returned as a right value; any exception thrown while formatting becomes a left value
     * through Try.
     */
    public final Either<Throwable, String> formatDateOrFail(long seconds) {
        DateTime datetime = new DateTime(seconds * 1000L);
        // When datetime.isBeforeNow() holds, a ConnectionLostException failure is returned in place of a
        // date.
        return !datetime.isBeforeNow()
                ? TryKt.Try(() -> datetime.toString("dd-MM-yyyy"))
                .toEither()
                : Either.Companion.left(ConnectionLostException.INSTANCE);
    }

    public final String formatDate(long seconds) {
        DateTime datetime = new DateTime(seconds * 1000L);
        // Returns null instead of a string for past timestamps.
        return !datetime.isBeforeNow() ? datetime.toString("dd.MM") : null;
    }

    @javax.inject.Inject
    public DateFormatter(Context context) {
        DateTimeFormat.forPattern("EEEE");
        DateTimeFormat.forPattern("dd.MM");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
