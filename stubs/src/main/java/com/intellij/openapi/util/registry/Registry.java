// Stand-in for the host platform: registry keys, read from system properties with the caller's default.
package com.intellij.openapi.util.registry;

public final class Registry {
  public static boolean is(String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public static int intValue(String key, int defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  /** The value, kept within [minValue, maxValue]; the default where it is not set or out of range. */
  public static int intValue(String key, int defaultValue, int minValue, int maxValue) {
    int value = intValue(key, defaultValue);
    return value < minValue || value > maxValue ? defaultValue : value;
  }

  public static RegistryValue get(String key) { return new RegistryValue(key); }

  public static boolean is(String key) { return get(key).asBoolean(); }

  public static int intValue(String key) { return get(key).asInteger(); }

  public static String stringValue(String key) { return get(key).asString(); }
}
