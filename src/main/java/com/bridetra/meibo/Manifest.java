/*
 * Exposes the app's custom push-message permission name as one string constant.
 */
package com.bridetra.meibo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.bridetra.meibo.permission.JPUSH_MESSAGE";
  }
}
