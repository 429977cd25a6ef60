package com.sellevel.referencesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
