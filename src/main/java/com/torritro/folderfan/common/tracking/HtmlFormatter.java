/*
 * Parses an HTML string into a styled Spanned. It uses FROM_HTML_MODE_LEGACY on API 24 and above
 * and the older one-argument overload below that.
 */
package com.torritro.folderfan.common.tracking;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlFormatter {
    public final Spanned fromHtml(String source) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(source);
        }
        return spanned;
    }

    private HtmlFormatter() {
    }

    public static final HtmlFormatter INSTANCE;

    static {
        INSTANCE = new HtmlFormatter();
    }
}
