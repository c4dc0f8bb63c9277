/*
 * Sets up the app process: it initialises LocalFolderUpgrade, listens for connectivity changes
 * with NetConnetcedReceiver and tracks every activity from creation to destruction in one list.
 * finishAll walks that list to close all of them, and restartMainActivity opens MainActivity in a
 * fresh task.
 */
package com.belritra.dorimezon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.belritra.dorimezon.MainActivity;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.net.receiver.NetConnetcedReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that the app can close them all and start again.
 */
public class BaseApp extends Application {
    /**
     * Filled and emptied only by the lifecycle callbacks registered in onCreate.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity exists, so DataBaseManager, created later, can register itself
        // as its listener.
        LocalFolderUpgrade.Instance().init(this);
        registerReceiver(new NetConnetcedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void finishAll() {
        // Iterates over a copy, because finishing an activity can lead to onActivityDestroyed
        // removing it from the list while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void restartMainActivity(Context context) {
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops every activity
        // already in the task, so MainActivity ends up as the only one.
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
