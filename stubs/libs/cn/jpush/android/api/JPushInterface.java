/* Stand-in for the JPush push service (not served here): no push service is reached. init and
 * setDefaultPushNotificationBuilder do nothing; the registration ID is "" (not registered). */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
