/* Stand-in for the Crasheye crash report service (not served here): nothing is reported; init
 * does nothing. */
package com.xsj.crasheye;

import android.content.Context;

public final class Crasheye {

    private Crasheye() {
    }

    public static void init(Context context, String appKey) {
    }
}
