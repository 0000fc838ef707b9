package com.torritro.folderfan.common.tracking;

import android.content.Context;

import java.util.Arrays;

import com.torritro.folderfan.common.ConnectionLostException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DateFormatter {

    static {
        new Companion(null);
    }

    public final CharSequence formatDateRange(long from, long until) {
        // Inputs are seconds, multiplied by 1000 for milliseconds, e.g. 1600000000 becomes
        // 1600000000000.
        n.c.a.r.a fromDate = new n.c.a.b(from * 1000L);
        n.c.a.r.a untilDate = new n.c.a.b(until * 1000L);

        Object[] args = new Object[]{
                fromDate.a("dd.MM"),
                untilDate.a("dd.MM")
        };
        // The output looks like "05.03 - 12.03". No year is shown.
        String range = String.format("%1$s - %2$s", Arrays.copyOf(args, args.length));
        return range;
    }

    public final n.b.a.a<Throwable, String> formatDateOrFail(long seconds) {
        n.c.a.b datetime = new n.c.a.b(seconds * 1000L);
        // When datetime.l() holds, a ConnectionLostException failure is returned in place of a
        // date.
        return !datetime.l()
                ? n.b.c.b.a(() -> datetime.a("dd-MM-yyyy"))
                .b()
                : n.b.a.a.a_4.a(ConnectionLostException.INSTANCE);
    }

    public final String formatDate(long seconds) {
        n.c.a.b datetime = new n.c.a.b(seconds * 1000L);
        // Returns null under the same condition, so callers must handle a null string.
        return !datetime.l() ? datetime.a("dd.MM") : null;
    }

    public DateFormatter(Context context) {
        n.c.a.u.a.b("EEEE");
        n.c.a.u.a.b("dd.MM");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
