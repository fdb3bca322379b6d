/* Stand-in for the JPush push service (not served here): no push service is reached. init and
 * setDefaultPushNotificationBuilder only keep what they are given; the registration ID is ""
 * (not registered). */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private static boolean inited;
    private static BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static void init(Context context) {
        inited = true;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
