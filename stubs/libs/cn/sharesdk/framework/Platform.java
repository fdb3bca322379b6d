/* Stand-in for the ShareSDK share service (not served here): a share target, known by its name.
 * ACTION_SHARE is the action code handed to PlatformActionListener for a share. */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }
}
