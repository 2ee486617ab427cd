// Stand-in for the host platform: character sequence helpers.
package com.intellij.util.text;

public final class CharArrayUtil {
  private CharArrayUtil() { }

  /** Whether [text] holds [pattern] at [offset]. */
  public static boolean regionMatches(CharSequence text, int offset, CharSequence pattern) {
    return offset >= 0 && offset + pattern.length() <= text.length() && text.subSequence(offset, offset + pattern.length()).toString().equals(pattern.toString());
  }
}
