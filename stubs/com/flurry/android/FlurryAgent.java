package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which can't be had here: sessions are only counted,
 * nothing is sent anywhere.
 */
public final class FlurryAgent {
    private static int openSessions = 0;

    /**
     * Both arguments are ignored; the real agent reports under the key.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
