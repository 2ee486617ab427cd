// Stand-in for the host platform: which IDE product is running. This one is none of the named products.
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() { }

  public static String getPlatformPrefix() { return System.getProperty("idea.platform.prefix", "Idea"); }

  public static boolean isFleetBackend() { return false; }

  public static boolean isWebStorm() { return "WebStorm".equals(getPlatformPrefix()); }

  public static boolean isIntelliJ() { return "Idea".equals(getPlatformPrefix()) || "IdeaCommunity".equals(getPlatformPrefix()); }

  public static boolean isAqua() { return "Aqua".equals(getPlatformPrefix()); }

  public static boolean isCLion() { return "CLion".equals(getPlatformPrefix()); }

  public static boolean isAppCode() { return "AppCode".equals(getPlatformPrefix()); }

  public static boolean isRider() { return "Rider".equals(getPlatformPrefix()); }
}
