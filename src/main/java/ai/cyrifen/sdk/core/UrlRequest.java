/*
 * Holds a URL and an optional header map, and moves lists of them to and from a JSON array or a
 * Parcel. The Builder creates the header map only when the first header is added, so a request
 * without headers has a null map. toJsonString and writeToParcel both treat a null map as zero
 * headers. The Parcel and JSON readers rebuild requests in the same order and layout that the
 * writers produce.
 */
package ai.cyrifen.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequest implements Parcelable {
    private String url;
    private HashMap<String, String> headers;

    public UrlRequest(String url, HashMap<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Only the URL is shown, and headers are left out.
        return "{url:" + url + "}";
    }

    /**
     * Writes each request as {"url", "headers"}, with headers as an array of {"key", "value"}
     * objects. For example, one request with header A=b gives
     * [{"url":"…","headers":[{"key":"A","value":"b"}]}]. A null header map is written as an empty
     * array.
     */
    public static String toJsonString(List<UrlRequest> urlRequests) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (UrlRequest urlRequest : urlRequests) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", urlRequest.url);

            JSONArray headerArray = new JSONArray();
            if (null != urlRequest.getHeaders()) {
                for (Map.Entry<String, String> header : urlRequest.getHeaders().entrySet()) {
                    JSONObject jsonHeader = new JSONObject();
                    jsonHeader.put("key", header.getKey());
                    jsonHeader.put("value", header.getValue());

                    headerArray.put(jsonHeader);
                }
            }
            jsonObject.put("headers", headerArray);

            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Each entry must have "url" and "headers", or JSONException is thrown. An empty headers array
     * yields a request whose header map is null, because the Builder never creates one.
     */
    public static List<UrlRequest> fromJsonString(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);

        List<UrlRequest> urlRequests = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonUrlRequest = jsonArray.getJSONObject(i);

            UrlRequest.Builder urlRequestBuilder = UrlRequest.builder(jsonUrlRequest.getString("url"));

            JSONArray headerArray = jsonUrlRequest.getJSONArray("headers");
            for (int j = 0; j < headerArray.length(); j++) {
                JSONObject jsonHeader = headerArray.getJSONObject(j);

                urlRequestBuilder.addHeader(jsonHeader.getString("key"), jsonHeader.getString("value"));
            }

            urlRequests.add(urlRequestBuilder.build());
        }

        return urlRequests;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is url, header count, then key and value pairs. The Parcel constructor
        // reads in exactly this order.
        dest.writeString(this.url);
        // A request built without headers has no header map
        dest.writeInt(null == this.headers ? 0 : this.headers.size());
        if (null != this.headers) {
            for (Map.Entry<String, String> keyValue : this.headers.entrySet()) {
                dest.writeString(keyValue.getKey());
                dest.writeString(keyValue.getValue());
            }
        }
    }

    /**
     * A map is always created here, even for a count of 0, so a request written with null headers
     * is read back with an empty map instead.
     */
    protected UrlRequest(Parcel in) {
        this.url = in.readString();
        int headersSize = in.readInt();
        this.headers = new HashMap<String, String>(headersSize);
        for (int i = 0; i < headersSize; i++) {
            this.headers.put(in.readString(), in.readString());
        }
    }

    /**
     * Parcelable requires this static CREATOR so that Android can rebuild requests and arrays of
     * them.
     */
    public static final Parcelable.Creator<UrlRequest> CREATOR = new Parcelable.Creator<UrlRequest>() {
        @Override
        public UrlRequest createFromParcel(Parcel source) {
            return new UrlRequest(source);
        }

        @Override
        public UrlRequest[] newArray(int size) {
            return new UrlRequest[size];
        }
    };

    public static class Builder {
        private String url;
        private HashMap<String, String> headers;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Adding a header name that is already present replaces its earlier value.
         */
        public Builder addHeader(String headerName, String headerValue) {
            if (null == headers) {
                this.headers = new HashMap<String, String>();
            }

            headers.put(headerName, headerValue);

            return this;
        }

        /**
         * The built request receives this builder's own map, so headers added to the builder after
         * build also appear in that request.
         */
        public UrlRequest build() {
            return new UrlRequest(url, headers);
        }
    }
}
