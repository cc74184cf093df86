package com.pribefen.ybytv;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
