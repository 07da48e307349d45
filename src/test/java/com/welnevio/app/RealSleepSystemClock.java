/*
 * Makes SystemClock.sleep block for real under Robolectric, keeping every other clock behaviour of
 * ShadowPausedSystemClock.
 */
package com.welnevio.app;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock returns from SystemClock.sleep at once, which turns the home notice
 * ticker thread (sleep 4 s, post) into a busy loop that floods the main looper; here sleep
 * waits for real, as on a device.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; setting the flag again lets the sleeping thread
            // still notice it.
            Thread.currentThread().interrupt();
        }
    }
}
