/*
 * Holds fixed drawable ids and string values for use elsewhere, plus a helper that returns the
 * given context's package name.
 */
package com.selriro.android.utils;

import android.content.Context;

import com.selriro.android.R;

public class Constants {

  public static final int LOGO = R.drawable.logo;
  public static final int NOTIFICATION_BANNER_IMAGE = R.drawable.notification_banner_image;
  public static final int SPLASH_SCREEN = R.drawable.splash_screen;

  public static final String ADMIN = "admin";
  public static final String STREAM = "2020ramazan";
  public static final String AUTH = "AUTH";

  public static String GET_PACKAGE_NAME(Context context) {
    return context.getPackageName();
  }
}
