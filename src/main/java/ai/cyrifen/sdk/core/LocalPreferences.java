package ai.cyrifen.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPreferences
{
    private SharedPreferences.Editor editor;
    private SharedPreferences instance;
    private static LocalPreferences singleton = null;

    private LocalPreferences(Context context)
    {
        instance = context.getSharedPreferences("com.openlocate.android", Context.MODE_PRIVATE);
        editor = instance.edit();
    }

    public void putLong(String key, long value)
    {
        editor.putLong(key, value);
        // commit() writes synchronously, so the value is on disk before putLong returns.
        editor.commit();
    }

    public long getLong(String key, long defaultValue)
    {
        return instance.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return instance.getBoolean(key, defaultValue);
    }

    /**
     * Creates one shared instance on first call; synchronized so concurrent first calls cannot
     * build two. The application context is kept so no Activity outlives its screen.
     */
    public static synchronized LocalPreferences getInstance(Context context)
    {
        if (singleton == null)
        {
            // Reference the application context
            singleton = new LocalPreferences(context.getApplicationContext());
        }
        return singleton;
    }
}
