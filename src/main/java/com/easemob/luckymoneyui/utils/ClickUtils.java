package com.easemob.luckymoneyui.utils;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    // So the very first click is never taken as fast.
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when the previous accepted click was less than 500 ms ago; such a click should be
     * ignored. Otherwise the click is accepted and its time remembered.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime counts from boot and keeps running in deep sleep, so changing the wall
        // clock cannot make a click look fast or slow.
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // A negative interval is not counted as fast: the click is accepted and its time becomes
        // the new base.
        if (interval >= 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
