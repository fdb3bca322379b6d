/* Stand-in for the ShareSDK share service (not served here): a share target (its name is not kept).
 * ACTION_SHARE is the action code handed to PlatformActionListener for a share. */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;

    public Platform(String name) {
    }
}
