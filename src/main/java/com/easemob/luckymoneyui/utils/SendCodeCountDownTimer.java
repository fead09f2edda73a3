package com.easemob.luckymoneyui.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * 60 second countdown on a "send code again" button. The caller posts it once to start it
 * (handler.postDelayed(timer, 1000)); it then shows the seconds left on the button, keeps the
 * button disabled, and posts itself every second. At the end, or on reset(), the button shows
 * the label again and is enabled.
 */
public class SendCodeCountDownTimer implements Runnable {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;
    private static final long TICK_MILLIS = 1000;

    private final TextView textView;
    private final String label;
    private final Handler handler;
    private long remainingMillis = COUNTDOWN_MILLIS;

    public SendCodeCountDownTimer(Context context, TextView textView, String label) {
        this.textView = textView;
        this.label = label;
        // The main looper, so the TextView is only touched on the UI thread, whatever thread
        // builds the timer.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void run() {
        if (remainingMillis <= 0) {
            reset();
            return;
        }
        textView.setEnabled(false);
        // Shown before the decrement: the first tick reads "60s" and the last "1s". The tick after
        // that resets the button.
        textView.setText(remainingMillis / 1000 + "s");
        remainingMillis -= TICK_MILLIS;
        // Posting this same Runnable again lets removeCallbacks(this) in reset() cancel the
        // pending tick.
        handler.postDelayed(this, TICK_MILLIS);
    }

    /**
     * 60000 while idle; less while counting down.
     */
    public long getRemainingMillis() {
        return remainingMillis;
    }

    /**
     * Stops the countdown and restores the button. A start the caller has posted on its own
     * handler is not removed here.
     */
    public void reset() {
        handler.removeCallbacks(this);
        remainingMillis = COUNTDOWN_MILLIS;
        textView.setText(label);
        textView.setEnabled(true);
    }
}
