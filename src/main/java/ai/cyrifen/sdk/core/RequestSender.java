/*
 * Sends a request body with headers to a URL, reporting through separate success and error
 * callbacks.
 */
package ai.cyrifen.sdk.core;

import java.util.Map;

interface RequestSender {

  void send(
      final String url,
      final String body,
      final Map<String, String> headerValues,
      final ResultCallback successCallback,
      final ResultCallback errorCallback);
}
