/*
 * JSON-serializable event with a location snapshot, a Date timestamp and an InformationFields
 * value.
 */
package ai.cyrifen.sdk.core;

import java.util.Date;

public interface LocationEvent extends JsonSerializable {
    LocationSnapshot getLocation();

    Date getTimestamp();

    InformationFields getSink();

}
