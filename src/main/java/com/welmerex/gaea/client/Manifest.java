/*
 * Declares the app's custom permission names as string constants in a nested permission class, so
 * other code can refer to them without retyping the strings.
 */
package com.welmerex.gaea.client;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.welmerex.exmobi.client.gaeaclientandroid129283.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.welmerex.exmobi.client.gaeaclientandroid129283.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.wrtdoor.demo.permission.MIPUSH_RECEIVE";
  }
}
