package com.belritra.linkutil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Turns a link into something to download. Page links would need the maker's server, which is
 * not to be had; a direct media link (the server answers with an audio or video type) parses to
 * itself. The listener hears the result on the main thread.
 */
public class LinkMobileUtil {
    private static final LinkMobileUtil instance = new LinkMobileUtil();
    private ParseListener listener;

    public static LinkMobileUtil get() {
        return instance;
    }

    public void setParseListener(ParseListener listener) {
        this.listener = listener;
    }

    public void parse(String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String type = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                type = connection.getContentType();
                connection.disconnect();
            } catch (IOException e) {
                // Not reachable, so not parsable.
            }
            if (type != null && (type.startsWith("audio/") || type.startsWith("video/"))) {
                String mime = type.split(";")[0];
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment() == null ? uri.getHost() : uri.getLastPathSegment();
                int dot = name.lastIndexOf('.');
                String title = dot > 0 ? name.substring(0, dot) : name;
                String format = dot > 0 ? name.substring(dot + 1) : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                String ext = format != null ? format : mime.substring(mime.indexOf('/') + 1);
                handler.post(() -> listener.onParseSuccess(url, title, ext));
            } else {
                handler.post(() -> listener.onParseFailed(url));
            }
        }).start();
    }

    public interface ParseListener {
        void onParseSuccess(String url, String name, String format);

        void onParseFailed(String url);
    }
}
