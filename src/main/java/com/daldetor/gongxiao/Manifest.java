/*
 * Holds one custom permission name as a string constant inside a nested class.
 */
package com.daldetor.gongxiao;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.daldetor.gongxiao.permission.JPUSH_MESSAGE";
  }
}
