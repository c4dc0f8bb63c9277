/*
 * Keeps one shared countdown and a per-day usage count in the speed_up preferences.
 * canLoadSpeedAds compares today's count with TIMES. onDownSpeedUpAdsWatched adds one to the count
 * and starts a CountDownTimer that sends the remaining milliseconds to the listeners once a second
 * and clears itself at the end. isSpeedUp reads whether a timer is set.
 */
package com.belritra.dorimezon.business;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.belritra.dorimezon.LinkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A free user's download speed-up: each watched ad (or, with no ad to show, each tap) runs one for
 * DURATION, up to TIMES a day. The listeners hear every second of it and its end.
 */
public class SpeedUp {
    public static final int TIMES = 3;
    /**
     * 10 × 60 × 1000 = 600000 milliseconds.
     */
    public static final long DURATION = 10 * 60 * 1000;
    private static SpeedUp instance;
    private final List<SpeedUpListener> listeners = new ArrayList<>();
    private CountDownTimer timer;
    /**
     * Remaining milliseconds as of the last tick; it is 0 before the first tick and after the end.
     */
    private long countDownTime;

    public static synchronized SpeedUp getInstance() {
        if (instance == null) {
            instance = new SpeedUp();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return LinkApplication.getApplication().getSharedPreferences("speed_up", 0);
    }

    /**
     * A stored DAY other than today means the count belongs to an earlier day, so it reads as 0;
     * for example, three uses yesterday still allow three today.
     */
    private int usedToday() {
        return DownloadLimit.today().equals(preferences().getString("DAY", "")) ? preferences().getInt("USED", 0) : 0;
    }

    public boolean isSpeedUp() {
        return timer != null;
    }

    public boolean canLoadSpeedAds() {
        return usedToday() < TIMES;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void onDownSpeedUpAdsWatched() {
        // Because usedToday gives 0 on a new day, the first use of a day stores today's DAY with
        // USED 1.
        preferences().edit().putString("DAY", DownloadLimit.today()).putInt("USED", usedToday() + 1).apply();
        timer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long left) {
                countDownTime = left;
                // Listeners are called from a copy, so a listener can remove itself in its
                // callback without breaking the loop.
                for (SpeedUpListener listener : new ArrayList<>(listeners)) {
                    listener.onSpeedUpCountDown(left);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listeners run, so a listener that asks isSpeedUp in
                // onCountDownFinish already gets false.
                timer = null;
                countDownTime = 0;
                for (SpeedUpListener listener : new ArrayList<>(listeners)) {
                    listener.onCountDownFinish();
                }
            }
        }.start();
    }

    public void addSpeedUpListener(SpeedUpListener listener) {
        // A second add of the same listener is ignored, so it is never called twice per tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSpeedUpListener(SpeedUpListener listener) {
        listeners.remove(listener);
    }

    public interface SpeedUpListener {
        void onSpeedUpCountDown(long current);

        void onCountDownFinish();
    }
}
