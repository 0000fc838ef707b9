package ai.cyrifen.sdk.core;

import android.annotation.TargetApi;
import android.util.Range;

/**
 * Helper class for the initial search box search phase of the geo fence selection.
 * See {@link GeofenceSelector#selectClosestGeofences2(android.location.Location)} for more information.
 */
@TargetApi(21)
class SearchBox {

  private Range<Double> latitudeRange;
  private Range<Double> longitudeRange;

  /**
   * Latitude and longitude bounds in degrees.
   */
  SearchBox(final Range<Double> latitude, final Range<Double> longitude) {
    this.latitudeRange = latitude;
    this.longitudeRange = longitude;
  }

  SearchBox(final Double minLatitude, final Double maxLatitude, final Double minLongitude, final Double maxLongitude) {
    this(
        new Range<>(minLatitude, maxLatitude),
        new Range<>(minLongitude, maxLongitude));
  }

  /**
   * Returns true as soon as either edge, measured in meters, is within its limit. Both edges do
   * not need to be small.
   */
  public boolean isSmallerThan(final double latitudeDistance, final double longitudeDistance) {
    final double actualLatitudeDistance = GeoDistance.distanceMeters(
        this.getMinLongitude(), this.getMinLatitude(),
        this.getMaxLongitude(), this.getMinLatitude());

    if (actualLatitudeDistance <= latitudeDistance) {
      return true;
    }

    final double actualLongitudeDistance = GeoDistance.distanceMeters(
        this.getMinLongitude(), this.getMinLatitude(),
        this.getMinLongitude(), this.getMaxLatitude());

    return actualLongitudeDistance <= longitudeDistance;
  }

  public double getMaxLongitude() {
    return longitudeRange.getUpper();
  }

  public double getMinLatitude() {
    return latitudeRange.getLower();
  }

  public double getMinLongitude() {
    return longitudeRange.getLower();
  }

  /**
   * Shrink the search box such that a smaller range in the center of the box is selected. E.g. when
   * the initial search box has boundaries 0-100, then after calling this method they will be
   * 25-75.
   */
  public void shrink() {
    // Each call halves both spans around the same center. A 1000 m span becomes 500 m and then 250
    // m.
    double diff;

    diff = (latitudeRange.getUpper() - latitudeRange.getLower()) / 4;
    latitudeRange = new Range<>(latitudeRange.getLower() + diff, latitudeRange.getUpper() - diff);

    diff = (longitudeRange.getUpper() - longitudeRange.getLower()) / 4;
    longitudeRange = new Range<>(longitudeRange.getLower() + diff, longitudeRange.getUpper() - diff);
  }

  @Override
  public String toString() {
    return "[ " + latitudeRange.getLower() + ", " + longitudeRange.getLower() + " ] -> "
        + "[ " + latitudeRange.getUpper() + ", " + longitudeRange.getUpper() + " ]";
  }

  public double getMaxLatitude() {
    return latitudeRange.getUpper();
  }
}
