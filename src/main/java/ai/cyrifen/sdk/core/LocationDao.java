package ai.cyrifen.sdk.core;

import java.util.List;

/**
 * Data Access Object for the Location Model.
 */
interface LocationDao {

  void save(LocationEvent event);

  LocationEvent getLatest();

  void deleteBefore(long timestamp);

  List<LocationEvent> getAfter(long timestamp);

}
