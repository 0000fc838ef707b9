/*
 * Lets a type produce two JSON forms: a basic one and an extended one.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONObject;

interface JsonConvertible {

    JSONObject toJson2();

    JSONObject toExtendedJson();

}
