package ai.cyrifen.sdk.core;

import java.util.List;

/**
 * Data Access Object for the Location Model.
 */
interface LocationDao {

  void save(LocationRecord event);

  LocationRecord getLatest();

  void deleteBefore(long timestamp);

  List<LocationRecord> getAfter(long timestamp);

}
