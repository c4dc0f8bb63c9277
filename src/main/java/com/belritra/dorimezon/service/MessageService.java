/*
 * A bound service that listens for the app's ACTION_SHOW_MESSAGE broadcast while it lives and
 * turns each one's EXTRA_URL into a full-width prompt at the top of the screen. The receiver is
 * registered in onCreate and removed in onDestroy. The prompt field holds at most one window:
 * showMessage removes the old one before adding the next, and close, download and onDestroy all
 * remove it through closePrompt. Drawing the prompt needs the overlay permission that
 * BaseLinkActivity.hasWindowPermission asks for.
 */
package com.belritra.dorimezon.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.belritra.linkutil.LinkMobileUtil;

/**
 * Receives the links that the clipboard sniffer sends and offers each one to the user in a
 * prompt drawn over the screen; its download action hands the link to LinkMobileUtil.
 */
public class MessageService extends Service {
    public static final String ACTION_SHOW_MESSAGE = "android.intent.action.com.belritra.dorimezon.action_show_message";
    public static final String EXTRA_URL = "EXTRA_URL";
    private final IBinder binder = new Binder();
    private WindowManager windowManager;
    private View prompt;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessage(intent.getStringExtra(EXTRA_URL));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_SHOW_MESSAGE);
        // From API 33 a receiver registered at runtime must say whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void showMessage(String url) {
        closePrompt();
        prompt = LayoutInflater.from(this).inflate(R.layout.float_message, null);
        ((TextView) prompt.findViewById(R.id.tv_link)).setText(url);
        prompt.findViewById(R.id.tv_close).setOnClickListener(v -> closePrompt());
        prompt.findViewById(R.id.tv_download).setOnClickListener(v -> {
            closePrompt();
            // The prompt is closed before parsing, so it is gone whatever parse does; trim drops
            // the spaces copied around the link.
            LinkMobileUtil.get().parse(url.trim());
        });
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from API 26.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, while the prompt's buttons
        // still take taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(prompt, params);
    }

    private void closePrompt() {
        // The null check makes repeated calls harmless, and clearing the field stops a second
        // removeView of a window that is already gone.
        if (prompt != null) {
            windowManager.removeView(prompt);
            prompt = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        closePrompt();
    }
}
