/*
 * Exposes a static string field through a read-only getter, starting as null.
 */
package com.jetbrains.codeWithMe.digest;

public class StringKeys {
  private static String flag;

  public static String flag() {
    return flag;
  }
}
