/*
 * Builds an API path by prefixing "/api/2/" to the stored path and filling ":name" placeholders
 * from a map. It builds a full URL by putting that path after the "cyrifen.server" system
 * property, or after a fixed default server when the property is unset.
 */
package ai.cyrifen.sdk.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ApiEndpoint {

	private String path;

	public ApiEndpoint(String path) {
		this.path = path;
	}

	public String getPath() {
		return buildPath(null);
	}

	public String getUrl() {
		return buildUrl(null);
	}

	public String buildPath(HashMap<String, Object> replacements) {
		String result = "/api/2/" + path;

		if (replacements != null) {
			Set<String> keys = replacements.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key == null || key.isEmpty()) continue;
				Object value = replacements.get(key);
				if (value == null) value = "";
				// The key is used as a regular expression and the value as replacement text, and
				// only the first match of each placeholder is replaced. Example: path "users/:id"
				// with id=7 gives "/api/2/users/7".
				result = result.replaceFirst(":" + key, value.toString());
			}
		}

		return result;
	}

	public String buildUrl(HashMap<String, Object> replacements) {
		return System.getProperty("cyrifen.server", "https://app.vendor.example") + buildPath(replacements);
	}

}
