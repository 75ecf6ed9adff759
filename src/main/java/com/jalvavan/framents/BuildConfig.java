package com.jalvavan.framents;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
