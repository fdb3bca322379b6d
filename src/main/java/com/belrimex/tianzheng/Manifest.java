/*
 * Holds permission name strings as constants in the nested permission class, so code can refer to
 * them by field rather than by literal.
 */
package com.belrimex.tianzheng;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_LOCATION_EXTRA_COMMANDS = "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS";
    public static final String JPUSH_MESSAGE = "com.belrimex.tianzheng.permission.JPUSH_MESSAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  }
}
