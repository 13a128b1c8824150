/*
 * Performs one blocking GET that asks for JSON and returns the whole response body decoded as
 * UTF-8. A status outside 2xx, an IOException or a RuntimeException gives null after a warning log
 * naming the URL. The connection is disconnected in the finally block on every path, including the
 * early null returns.
 */
package app.bitmap.effect;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) GET. Must not be called on the main thread.
 */
public class HttpFetcher {
    private static final String TAG = "HttpFetcher";
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Fetches url and returns the response body (UTF-8), or null when the request fails
     * or the server does not answer 2xx.
     */
    public String requestJson(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            // Only 200..299 reach the body; a 404 or 500 returns null without reading the error
            // stream.
            if (code < 200 || code >= 300) {
                Log.w(TAG, "GET " + url + " -> " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1, so the body size is bounded only by
                // memory.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
