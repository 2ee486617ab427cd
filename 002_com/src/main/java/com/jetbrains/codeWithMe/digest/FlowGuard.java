/*
 * Exposes a static string through a getter; the class has no setter.
 */
package com.jetbrains.codeWithMe.digest;

public class FlowGuard {
  private static String token;

  public static String token() {
    return token;
  }
}
