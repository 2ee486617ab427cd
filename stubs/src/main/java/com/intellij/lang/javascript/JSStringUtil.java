// Stand-in for the JavaScript language core: string literal escapes.
package com.intellij.lang.javascript;

public final class JSStringUtil {
  private JSStringUtil() {
  }

  /** [text] with its escapes, such as `\n`, `\'` and `\u0041`, replaced by the characters they stand for. */
  public static String unescapeStringLiteralValue(String text) {
    if (text.indexOf('\\') < 0) return text;
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c != '\\' || i + 1 == text.length()) {
        result.append(c);
        continue;
      }
      char next = text.charAt(++i);
      switch (next) {
        case 'n' -> result.append('\n');
        case 't' -> result.append('\t');
        case 'r' -> result.append('\r');
        case 'b' -> result.append('\b');
        case 'f' -> result.append('\f');
        case 'v' -> result.append('\u000B');
        case '0' -> result.append('\0');
        case 'u' -> {
          if (i + 4 < text.length()) {
            result.append((char)Integer.parseInt(text.substring(i + 1, i + 5), 16));
            i += 4;
          }
          else result.append(next);
        }
        case 'x' -> {
          if (i + 2 < text.length()) {
            result.append((char)Integer.parseInt(text.substring(i + 1, i + 3), 16));
            i += 2;
          }
          else result.append(next);
        }
        default -> result.append(next);
      }
    }
    return result.toString();
  }

  /** [text] with its unicode escapes (four hex digits, or hex digits in braces) decoded; the same instance when it has none. */
  public static String replaceUnicodeEscapeSequences(String text) {
    if (!text.contains("\\u")) return text;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\u(?:([0-9a-fA-F]{4})|\\{([0-9a-fA-F]{1,6})})").matcher(text);
    if (!m.find()) return text;
    StringBuilder result = new StringBuilder();
    do {
      int codePoint = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16);
      m.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(Character.toString(codePoint)));
    }
    while (m.find());
    return m.appendTail(result).toString();
  }

  /** The range of [text], a quoted string or template literal, between its quotes; all of it when it is not quoted. */
  public static com.intellij.openapi.util.TextRange getStringLiteralOrTemplateUnquotedRange(String text) {
    boolean quoted = text.length() > 1 && "\"'`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0);
    return quoted ? new com.intellij.openapi.util.TextRange(1, text.length() - 1) : com.intellij.openapi.util.TextRange.allOf(text);
  }

  /** The value of a quoted string literal: its text without the quotes, with the escapes replaced. */
  public static String unquoteStringLiteralValue(String text) {
    return unescapeStringLiteralValue(getStringLiteralOrTemplateUnquotedRange(text).substring(text));
  }
}
