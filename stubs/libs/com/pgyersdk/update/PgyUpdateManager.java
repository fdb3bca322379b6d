/* Stand-in for the Pgyer update service (not served here): no update service is reached, so
 * register keeps the listener and answers at once that there is no update
 * (onNoUpdateAvailable). unregister drops the listener. */
package com.pgyersdk.update;

import android.content.Context;

public final class PgyUpdateManager {

    private static UpdateManagerListener listener;

    private PgyUpdateManager() {
    }

    public static void register(Context context, UpdateManagerListener updateListener) {
        listener = updateListener;
        updateListener.onNoUpdateAvailable();
    }

    public static UpdateManagerListener getListener() {
        return listener;
    }

    public static void unregister() {
        listener = null;
    }
}
