package com.seldevo.yicheng;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
