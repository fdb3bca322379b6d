/* Stand-in for the JPush push service (not served here): how push notifications would look; it
 * only keeps the flags the app sets. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
