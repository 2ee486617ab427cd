/*
 * Holds one static string array shared by all callers, which setFlags replaces as a whole.
 */
package com.jetbrains.remote.reflect;

public class PayloadEncoder {
  private static String[] flags;

  public static String[] getFlags() {
    return flags;
  }

  public static void setFlags(String[] value) {
    flags = value;
  }
}
