/*
 * Stand-in for the NoHttp client library, which no registry here serves: the calls that the app
 * makes, done with HttpURLConnection under the configured timeouts.
 */
package com.yolanda.nohttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NoHttp {
    private static Context context;
    private static int connectTimeout = 10000;
    private static int readTimeout = 10000;

    public static void initialize(Context context) {
        NoHttp.context = context.getApplicationContext();
    }

    public static void setEnableCookie(boolean enable) {
        CookieHandler.setDefault(enable ? new CookieManager() : null);
    }

    public static void setDefaultConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    public static void setDefaultReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    /**
     * GETs url on a worker thread; the body of a 2xx answer, or the failure, is handed to the
     * listener on the main thread.
     */
    public static void requestString(String url, OnResponseListener listener) {
        new Thread(() -> {
            try {
                String body = get(url);
                PosterHandler.getInstance().post(() -> listener.onSucceed(body));
            } catch (IOException e) {
                PosterHandler.getInstance().post(() -> listener.onFailed(e));
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        try {
            int code = connection.getResponseCode();
            // Non-2xx codes become failures here, whereas the library hands such responses to
            // onSucceed along with their code.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Always decodes as UTF-8, ignoring the Content-Type charset, which the library's
                // string requests honour.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface OnResponseListener {
        void onSucceed(String body);

        void onFailed(Exception exception);
    }
}
