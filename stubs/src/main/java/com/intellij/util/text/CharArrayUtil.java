// Stand-in for the host platform: character sequence helpers.
package com.intellij.util.text;

public final class CharArrayUtil {
  private CharArrayUtil() { }

  /** Whether [text] holds [pattern] at [offset]. */
  public static boolean regionMatches(CharSequence text, int offset, CharSequence pattern) {
    return offset >= 0 && offset + pattern.length() <= text.length() && text.subSequence(offset, offset + pattern.length()).toString().equals(pattern.toString());
  }

  /** The offset of the first character from [offset] on that is not one of [chars], or the text's length. */
  public static int shiftForward(CharSequence text, int offset, String chars) {
    while (offset < text.length() && chars.indexOf(text.charAt(offset)) >= 0) offset++;
    return offset;
  }

  /** The offset of the last character from [offset] back that is not one of [chars], or -1. */
  public static int shiftBackward(CharSequence text, int offset, String chars) {
    while (offset >= 0 && offset < text.length() && chars.indexOf(text.charAt(offset)) >= 0) offset--;
    return offset;
  }

  /** The offset of the first [chars] character in [text] from [offset], or the text's length when there is none. */
  public static int shiftForwardUntil(CharSequence text, int offset, String chars) {
    while (offset < text.length() && chars.indexOf(text.charAt(offset)) < 0) offset++;
    return offset;
  }
}
