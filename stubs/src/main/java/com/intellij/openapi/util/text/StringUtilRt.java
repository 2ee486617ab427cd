// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

/**
 * Case-insensitive prefix and suffix checks on strings.
 */
public final class StringUtilRt {
  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return text.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static boolean endsWithIgnoreCase(CharSequence text, String suffix) {
    String s = text.toString();
    return s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
  }
}
