package ai.cyrifen.sdk.core;

/**
 * Why a location was taken: a regular update or a visit entry/exit. Unknown names give UNKNOWN.
 */
enum TrackingContext
{
    REGULAR("regular"), VISIT_ENTRY("visit_entry"), VISIT_EXIT("visit_exit"), UNKNOWN("unknown");

    private final String name;

    TrackingContext(String name)
    {
        this.name = name;
    }

    public static TrackingContext fromString(String name)
    {
        for (TrackingContext context : values())
        {
            if (context.name.equals(name)) return context;
        }
        return UNKNOWN;
    }

    public String getName()
    {
        return name;
    }
}
