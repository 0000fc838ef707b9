/*
 * Callback that receives an HttpRequest and an HttpResponse through onResult.
 */
package ai.cyrifen.sdk.core;

interface ResultCallback {
    public void onResult(HttpRequest httpRequest, HttpResponse response);
}
