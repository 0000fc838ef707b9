package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

enum LocationProvider
{
    GPS("gps"), NETWORK("network"), PASSIVE("passive"), DISABLED("disabled");

    private final String key;

    LocationProvider(String key)
    {
        this.key = key;
    }

    private static final Map<String, LocationProvider> BY_KEY = new HashMap<>();

    static
    {
        for (LocationProvider e : values())
        {
            BY_KEY.put(e.getKey(), e);
        }
    }

    /**
     * Returns null for any key other than "gps", "network", "passive" or "disabled".
     */
    public static LocationProvider fromKey(String key)
    {
        return BY_KEY.get(key);
    }

    String getKey()
    {
        return key;
    }

    /**
     * Providers are tried in fixed preference order gps, network, passive; the first enabled one
     * wins, and DISABLED means none is enabled.
     */
    static LocationProvider detectProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if(locationManager.isProviderEnabled("gps")){
            return LocationProvider.GPS;
        }else if(locationManager.isProviderEnabled("network")){
            return LocationProvider.NETWORK;
        }else if(locationManager.isProviderEnabled("passive")){
            return LocationProvider.PASSIVE;
        }

        return LocationProvider.DISABLED;
    }
}
