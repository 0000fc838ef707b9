package ai.cyrifen.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import app.core.util.SdkConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Network checks and the signed headers of the SDK's API calls: the request is signed with the
 * API secret over "method,content type,content MD5,path,date", and the key names the signer.
 */
class NetworkHelper {

    static final RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0F);

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Base64 of the MD5 of the body, as sent in Content-MD5.
     */
    static String encodeBody(String body) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> buildHeaders(KeyValueStorage storage, String method, String contentType, String contentMd5, String path) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String canonical = method + "," + (contentType == null ? "" : contentType) + "," + contentMd5 + "," + path + "," + date;
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-MD5", contentMd5);
        headers.put("Authorization", "APIAuth " + SdkConfig.getUsername() + ":" + sign(canonical, SdkConfig.getPassword()));
        return headers;
    }

    private static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            CyrifenLogger.log("ERROR", "Could not sign request: " + e.getMessage());
            return "";
        }
    }
}
