/*
 * Converts an English weekday name to 1 (Sunday) through 7 (Saturday), ignoring case, and converts
 * density-independent pixels to pixels using the given display metrics.
 */
package com.selriro.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class BasicUtils {
  public static int getDay(String day) {
    // Any name that matches no weekday returns 1, the same as Sunday.
    int dayNumber = 1;
    if (day.equalsIgnoreCase("Sunday")) {
      dayNumber = 1;
    } else if (day.equalsIgnoreCase("Monday")) {
      dayNumber = 2;
    } else if (day.equalsIgnoreCase("Tuesday")) {
      dayNumber = 3;
    } else if (day.equalsIgnoreCase("Wednesday")) {
      dayNumber = 4;
    } else if (day.equalsIgnoreCase("Thursday")) {
      dayNumber = 5;
    } else if (day.equalsIgnoreCase("Friday")) {
      dayNumber = 6;
    } else if (day.equalsIgnoreCase("Saturday")) {
      dayNumber = 7;
    }
    return dayNumber;
  }

  public static int dpToPx(float dp, Resources resources) {
    // The cast truncates, so 1 dp at density 1.5 gives 1 pixel.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
  }
}
