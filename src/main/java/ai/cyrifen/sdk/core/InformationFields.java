/*
 * Holds a snapshot of device, power, network and location-source details, together with an
 * activity value. The context-based create reads these details from Android system services at
 * call time. It passes them as strings to the other create, whose constructor turns the provider
 * key and the context name into LocationProvider and TrackingContext values. Only the location
 * context can be changed afterwards, through its setter.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

final class InformationFields {

  private final String manufacturer;
  private final String model;
  private final String operatingSystem;

  private final String charging;
  private final String carrierName;

  private final String wifiSsid;
  private final String wifiBssid;

  private final String connectionType;

  private final LocationProvider locationProvider;
  /**
   * Not final because setLocationContext replaces it after construction; the context-based create
   * starts it as REGULAR.
   */
  private TrackingContext locationContext;

  private ActivityInfo2 userActivity;

  /**
   * Parameter order differs from field order: charging comes before operatingSystem, and both
   * create methods pass them in that order.
   */
  private InformationFields(
      final String manufacturer,
      final String model,
      final String charging,
      final String operatingSystem,

      final String carrierName,
      final String wifiSsid,
      final String wifiBssid,

      final String connectionType,
      final String locationProvider,
      final String locationContext,
      final ActivityInfo2 userActivity) {

    this.manufacturer = manufacturer;
    this.model = model;
    this.operatingSystem = operatingSystem;

    this.charging = charging;
    this.carrierName = carrierName;

    this.wifiSsid = wifiSsid;
    this.wifiBssid = wifiBssid;

    this.connectionType = connectionType;
    this.locationProvider = LocationProvider.fromKey(locationProvider);

    this.locationContext = TrackingContext.fromString(locationContext);
    this.userActivity = userActivity;
  }

  static InformationFields create(
      final String manufacturer,
      final String model,
      final String charging,
      final String operatingSystem,
      final String carrierName,
      final String wifiSsid,
      final String wifiBssid,
      final String connectionType,
      final String locationProvider,
      final String locationContext,
      final ActivityInfo2 userActivity) {

    return new InformationFields(
        manufacturer, model, charging, operatingSystem,
        carrierName, wifiSsid, wifiBssid, connectionType,
        locationProvider, locationContext, userActivity);
  }

  /**
   * Reads the device's details now; the connection fields only when the configuration allows
   * network collection.
   */
  static InformationFields create(Context context, CyrifenConfiguration configuration, ActivityInfo2 userActivity) {
    // Registering a null receiver for the sticky battery broadcast returns its last intent without
    // subscribing. EXTRA_PLUGGED is 0 on battery and nonzero for any power source, so charging
    // here means plugged in.
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    String carrier = "", ssid = "", bssid = "", connection = "";
    // When network collection is disabled, carrier, SSID, BSSID and connection type stay empty
    // strings.
    if (configuration.isNetworkEnabled()) {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
      NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      connection = network == null ? "" : network.getTypeName();
      WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
      ssid = wifi == null ? "" : wifi.getSSID();
      bssid = wifi == null ? "" : wifi.getBSSID();
    }
    // charging is passed as the string "true" or "false", and the location context always starts
    // as REGULAR.
    return create(Build.MANUFACTURER, Build.MODEL, String.valueOf(charging), Build.VERSION.BASE_OS,
        carrier, ssid, bssid, connection, LocationProvider.detectProvider(context).getKey(),
        TrackingContext.REGULAR.getName(), userActivity);
  }

  public String getConnectionType() {
    return connectionType;
  }

  public TrackingContext getLocationContext() {
    return locationContext;
  }

  public void setLocationContext(final TrackingContext locationContext) {
    this.locationContext = locationContext;
  }

  public LocationProvider getLocationProvider() {
    return locationProvider;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getModel() {
    return model;
  }

  public String getOperatingSystem() {
    return operatingSystem;
  }

  public ActivityInfo2 getUserActivity() {
    return userActivity;
  }

  public String getWifiBssid() {
    return wifiBssid;
  }

  public String getWifiSsid() {
    return wifiSsid;
  }

  /**
   * Returns the stored string, "true" or "false" when built from a Context, not a boolean.
   */
  public String isCharging() {
    return charging;
  }

  @Override
  public String toString() {
    return "InformationFields{"
        + "manufacturer='" + manufacturer + '\''
        + ", model='" + model + '\''
        + ", operatingSystem='" + operatingSystem + '\''
        + ", isCharging=" + charging
        + ", carrierName='" + carrierName + '\''
        + ", wifiSsid='" + wifiSsid + '\''
        + ", wifiBssid='" + wifiBssid + '\''
        + ", connectionType='" + connectionType + '\''
        + ", locationProvider=" + locationProvider
        + ", locationContext=" + locationContext
        + ", userActivity=" + userActivity
        + '}';
  }

  public String getCarrierName() {
    return carrierName;
  }
}
