/*
 * A process-wide singleton over the system clipboard that reads the first item as text and writes
 * plain text. It holds the application context, so no activity is kept alive by it.
 */
package com.belritra.dorimezon.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardHelper {
    private static ClipBoardHelper instance;
    private final ClipboardManager clipboard;
    private final Context context;

    private ClipBoardHelper(Context context) {
        this.context = context.getApplicationContext();
        clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Synchronized so two threads can't both see null and build two instances; only the context of
     * the first call is ever used.
     */
    public static synchronized ClipBoardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipBoardHelper(context);
        }
        return instance;
    }

    /**
     * The text of the clipboard's first item, or null when it holds none.
     */
    public String getClipText() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns an item that holds only a URI or an intent into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public boolean setClipData(String text) {
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
