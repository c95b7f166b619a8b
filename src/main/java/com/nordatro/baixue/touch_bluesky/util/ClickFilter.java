/*
 * Debounces taps with two separate timestamps held in static fields, so every screen shares them.
 * A tap accepted by filter does not delay filterFast, and the reverse. Both methods are
 * synchronized because each reads and then updates a shared timestamp.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * Rejects taps that come too soon after the last accepted one. Both methods return true for a tap
 * to ignore; a rejected tap does not restart the interval.
 */
public class ClickFilter {
    private static final long INTERVAL = 1000L;
    private static final long FAST_INTERVAL = 300L;
    private static long lastClickTime = 0L;
    private static long lastFastClickTime = 0L;

    /**
     * For actions that start work, such as saving or buying: one tap per second.
     */
    public static synchronized boolean filter() {
        long time = System.currentTimeMillis();
        // The first call passes because the stored time starts at 0.
        if (time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * For repeated light taps, such as the cart's + and - buttons: one tap per 300 ms.
     */
    public static synchronized boolean filterFast() {
        long time = System.currentTimeMillis();
        if (time - lastFastClickTime < FAST_INTERVAL) {
            return true;
        }
        lastFastClickTime = time;
        return false;
    }
}
