package ai.cyrifen.sdk.core;

/**
 * Kind of movement reported by activity recognition, in the order of its type numbers
 * (0 in a vehicle ... 8 running); unknown numbers map to UNKNOWN.
 */
public enum ActivityType {
	IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, UNKNOWN, TILTING, UNUSED, WALKING, RUNNING;

	public static ActivityType fromInt(int type) {
		if (type < 0 || type >= values().length || type == UNUSED.ordinal()) return UNKNOWN;
		return values()[type];
	}
}
