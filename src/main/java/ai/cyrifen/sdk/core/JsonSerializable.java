/*
 * Package-private contract for types that can turn themselves into a JSONObject.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONObject;

interface JsonSerializable {
    JSONObject toJson();
}
