// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

/**
 * String tests and helpers, most passed straight on to StringUtil.
 */
public final class Strings {
  private Strings() { }

  public static boolean isDecimalDigit(char c) { return c >= '0' && c <= '9'; }

  public static boolean isEmpty(CharSequence s) { return StringUtil.isEmpty(s); }

  public static boolean isNotEmpty(CharSequence s) { return StringUtil.isNotEmpty(s); }

  public static boolean isEmptyOrSpaces(CharSequence s) { return StringUtil.isEmptyOrSpaces(s); }

  public static String notNullize(String s) { return StringUtil.notNullize(s); }

  public static String trimStart(String s, String prefix) { return StringUtil.trimStart(s, prefix); }

  public static boolean areSameInstance(Object a, Object b) { return a == b; }
}
