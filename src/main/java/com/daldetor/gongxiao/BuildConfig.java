package com.daldetor.gongxiao;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
