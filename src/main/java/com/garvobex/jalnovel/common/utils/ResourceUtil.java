/*
 * Looks up resource ids by name at run time. Each method passes one resource type and the app's
 * own package name to Resources.getIdentifier, so only resources bundled in this package are
 * found. A name that does not exist returns 0 rather than throwing, so callers must check for 0
 * before using the id.
 */
package com.garvobex.jalnovel.common.utils;

import android.content.Context;

public class ResourceUtil {

  /**
   * Resolves res/layout entries; for example "activity_main" finds the id of activity_main.xml.
   */
  public static int getLayoutId(Context context, String name) {
    return context.getResources().getIdentifier(name, "layout", context.getPackageName());
  }

  public static int getStringId(Context context, String name) {
    //获得String类资源文件ID
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
  }

  public static int getDrawableId(Context context, String name) {
    //获得资源文件id（可以getColorId（）、getLayoutId（）需要换第二个参数就可以）
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }

  /**
   * Resolves transition resources, stored under res/transition.
   */
  public static int getTransitionId(Context context, String name) {
    return context.getResources().getIdentifier(name, "transition", context.getPackageName());
  }

  public static int getStyleId(Context context, String name) {
    return context.getResources().getIdentifier(name, "style", context.getPackageName());
  }

  /**
   * Resolves view ids declared with @+id or in an ids resource, not files.
   */
  public static int getId(Context context, String name) {
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }

  public static int getColorId(Context context, String name) {
    return context.getResources().getIdentifier(name, "color", context.getPackageName());
  }
  /**
   * Resolves files under res/raw by name without extension.
   */
  public static int getrawId(Context context, String name) {
    return context.getResources().getIdentifier(name, "raw", context.getPackageName());
  }
}
