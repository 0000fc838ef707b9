package ai.cyrifen.sdk.core;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Wraps up a {@link HttpRequest} that will create and manage a {@link HttpResponse} asynchronously.
 */
class HttpRequestTask extends AsyncTask<HttpRequest, Void, HttpResponse> {

    /**
     * Used both for encoding the body bytes and in the declared Content-Type, so the two always
     * agree.
     */
    private static String CHARSET = "UTF-8";

    /**
     * Create a task to handle the HTTP request.
     *
     * @param requests only one {@link HttpRequest}
     * @return a {@link HttpResponse}
     */
    @Override
    protected HttpResponse doInBackground(HttpRequest... requests) {
        // Only the first request is handled. Extra arguments are ignored, and calling with none
        // throws ArrayIndexOutOfBoundsException.
        HttpRequest request = requests[0];

        HttpResponse.Builder responseBuilder;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(new URL(request.getUrl()), request.getMethod());

            setHeaders(conn, request.getHeaders());

            // getOutputStream() already connects, so for requests with a body the later connect()
            // does nothing more.
            if (request.hasPostData()) {
                enableOutput(conn);

                OutputStream outputStream = conn.getOutputStream();
                writeBody(outputStream, request.getData());
            }

            conn.connect();

            responseBuilder = new HttpResponse.Builder();
            // Only the status code is kept. The response body is never read.
            responseBuilder.setStatusCode(conn.getResponseCode());
        } catch (IOException e) {
            // Any IOException becomes an error response with no status code set.
            responseBuilder = new HttpResponse.Builder();
            responseBuilder.setError(new Error(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseBuilder.build();
    }

    /**
     * Set the headers on the request. This adds:
     *     "Content-Type", "application/json"
     *     "Accept", "application/json"
     * and everything in the headers map.
     *
     * @param conn the HTTP request (in the form of {@link HttpURLConnection}) to set the headers on.
     * @param headers the map of headers.
     */
    private void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");

        if (null == headers) {
            return;
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A caller header with the same name replaces the JSON defaults set above.
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * Record that the request has an output buffer.
     *
     * @param conn the HTTP request (in the form of {@link HttpURLConnection}).
     */
    private void enableOutput(HttpURLConnection conn) {
        conn.setDoOutput(true);
        // Runs after setHeaders(), so for requests with a body this replaces any Content-Type,
        // including one supplied by the caller.
        conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
    }

    /**
     * Write the body of the request into the output buffer.
     *
     * @param os the HTTP request output buffer (in the form of {@link OutputStream}.
     * @param data the data to write to the body of the request.
     * @throws IOException An exception occurred.
     */
    private void writeBody(OutputStream os, String data) throws IOException {
        os.write(data.getBytes(CHARSET));
        os.flush();
    }

    /**
     * Open a connection. The connection will need to be managed by the caller.
     *
     * @param url    The request URL.
     * @param method The HTTP method (GET, POST etc).
     * @return The open connection.
     * @throws IOException An exception occurred while opening the connection.
     */
    private HttpURLConnection openConnection(URL url, HttpMethod method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        conn.setRequestMethod(method.toString());
        // Connecting and reading each time out after 15 seconds.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setDoInput(true);

        return conn;
    }
}
