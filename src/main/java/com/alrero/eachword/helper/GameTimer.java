/*
 * Repeating timer that reports milliseconds since its latest start. A java.util.Timer fires on its
 * own thread and only posts tickRunnable to a Handler tied to the constructing thread, where
 * elapsed is recomputed and tick listeners run. The running flag makes repeated start or stop
 * calls return early.
 */
package com.alrero.eachword.helper;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameTimer {

    public interface TickListener {
        void onTick(long elapsedTime);
    }

    public interface StopListener {
        void onStop(long elapsedTime);
    }

    public interface StartListener {
        void onStart();
    }

    private List<TickListener> tickListeners;
    private List<StopListener> stopListeners;
    private List<StartListener> startListeners;

    private boolean running;
    /**
     * elapsed comes from uptimeMillis minus startTime, not from counting ticks, so a late tick
     * adds no drift.
     */
    private long startTime, elapsed, interval;
    private Handler handler;
    private Timer timer;
    private Runnable tickRunnable;

    public GameTimer(long inInterval) {

        tickListeners = new ArrayList<>();
        stopListeners = new ArrayList<>();
        startListeners = new ArrayList<>();

        running = false;
        startTime = 0;
        elapsed = 0;
        // A zero or negative interval becomes 1000 ms.
        interval = inInterval <= 0 ? 1000 : inInterval;

        // The no-argument Handler binds to this thread's Looper, so the timer must be constructed
        // on a thread that has one.
        handler = new Handler();
        timer = null;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                elapsed = SystemClock.uptimeMillis() - startTime;
                notifyTick(elapsed);
            }
        };
    }

    public void start() {

        if (running)
            return;

        // ticks are handed over to the handler's thread
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(tickRunnable);
            }
        };

        running = true;
        // Each start resets the base, so a restart counts from zero.
        startTime = SystemClock.uptimeMillis();
        // A fresh Timer each start, since a cancelled Timer rejects new tasks.
        timer = new Timer();
        // First tick after one interval, then every interval: 500 gives ticks near 500, 1000, 1500
        // ms.
        timer.schedule(timerTask, interval, interval);

        notifyStart();
    }

    public void stop() {

        if (!running)
            return;

        // A tick already posted to the handler is removed, so none arrives after stop.
        timer.cancel();
        handler.removeCallbacks(tickRunnable);
        timer = null;
        running = false;
        elapsed = SystemClock.uptimeMillis() - startTime;
        notifyStop(elapsed);
        Log.v("MyTimer", "stop called");
    }

    public void addTickListener(TickListener inTickListener) {

        tickListeners.add(inTickListener);
    }

    private void notifyTick(long ticks) {

        for (TickListener tickListener: tickListeners) {

            tickListener.onTick(ticks);
        }
    }

    private void notifyStop(long ticks) {

        for (StopListener stopListener: stopListeners) {

            stopListener.onStop(ticks);
        }
    }

    private void notifyStart() {

        for (StartListener startListener: startListeners) {

            startListener.onStart();
        }
    }
}
