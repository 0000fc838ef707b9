package app.core.common.timing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Timing shared by the consent and sync jobs: how long a refused or unanswered consent request
 * waits before it is asked again, and the format of times in the log.
 */
public final class ConsentTiming {
	public static final long ASK_INTERVAL = TimeUnit.DAYS.toMillis(1);
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	private ConsentTiming() {
	}
}
