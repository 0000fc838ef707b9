package ai.cyrifen.sdk.core;

/**
 * Day of a notification's time window; the server numbers them 1 (Monday) to 7.
 */
public enum DayOfWeek {
	MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
