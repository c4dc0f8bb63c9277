/*
 * One shared instance keeps the download folder path in the "local_folder" preferences under
 * LOCAL_DIR. init must run first, because preferences() and getLocalDir read the stored context.
 * Until a folder is picked, getLocalDir falls back to the app's external files folder, or to its
 * internal one. setlectNewLocation offers the choices in a dialog, saves the pick and calls each
 * registered listener with it.
 */
package com.belritra.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download folder. It starts in the app's own storage; setlectNewLocation lets the user
 * pick another of the app's storage folders and tells the listeners.
 */
public class LocalFolderUpgrade {
    private static LocalFolderUpgrade instance;
    private Context context;
    private final List<UpdateLocationListener> listeners = new ArrayList<>();

    /**
     * Made on first call; synchronized so that two threads can't create two instances.
     */
    public static synchronized LocalFolderUpgrade Instance() {
        if (instance == null) {
            instance = new LocalFolderUpgrade();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton holds no Activity beyond its life.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("local_folder", Context.MODE_PRIVATE);
    }

    public String getLocalDir() {
        String dir = preferences().getString("LOCAL_DIR", null);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage isn't available, and the
            // internal files folder is used instead.
            File external = context.getExternalFilesDir(null);
            dir = (external != null ? external : context.getFilesDir()).getAbsolutePath();
        }
        return dir;
    }

    public void setListener(UpdateLocationListener listener) {
        // A listener added twice is kept once, so it is called once per pick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Offers every storage folder of the app; the one picked becomes the download folder, and
     * the listeners get it with isSetFinish.
     */
    public void setlectNewLocation(Activity activity, boolean isSetFinish) {
        List<String> folders = new ArrayList<>();
        // One entry per storage volume, with null for a volume that isn't mounted; those are
        // skipped. With a phone volume and an SD card, items becomes phone, card, internal, and
        // which = 2 picks the internal folder.
        for (File dir : ContextCompat.getExternalFilesDirs(activity, null)) {
            if (dir != null) {
                folders.add(dir.getAbsolutePath());
            }
        }
        folders.add(activity.getFilesDir().getAbsolutePath());
        String[] items = folders.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    // Made before it is saved, so the listeners are told of a folder that is in
                    // place.
                    new File(items[which]).mkdirs();
                    // apply writes in the background, but the in-memory value changes at once, so
                    // getLocalDir called from a listener already sees the new folder.
                    preferences().edit().putString("LOCAL_DIR", items[which]).apply();
                    // Iterates a copy, so a listener may add or remove listeners from inside its
                    // callback.
                    for (UpdateLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onResetLocation(items[which], isSetFinish);
                    }
                })
                .show();
    }

    public interface UpdateLocationListener {
        void onResetLocation(String location, boolean isSetFinish);
    }
}
