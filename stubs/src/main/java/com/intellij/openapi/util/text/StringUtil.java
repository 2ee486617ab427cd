// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class StringUtil {
  public static final java.util.function.Function<String, String> QUOTER = s -> "\"" + s + "\"";
  public static final java.util.function.Function<String, String> SINGLE_QUOTER = s -> "'" + s + "'";

  public static boolean contains(CharSequence text, CharSequence part) {
    return text.toString().contains(part);
  }

  public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }

  /** Whether [text] ends with [suffix]; a null text does not. */
  public static boolean endsWith(String text, String suffix) { return text != null && text.endsWith(suffix); }

  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return StringUtilRt.startsWithIgnoreCase(text, prefix);
  }

  /** [text] with every [from] replaced by [to]. */
  public static String replace(String text, String from, String to) { return text.replace(from, to); }

  public static boolean isNotEmpty(CharSequence s) { return !isEmpty(s); }

  public static boolean isEmptyOrSpaces(CharSequence s) { return s == null || s.toString().isBlank(); }

  public static String notNullize(String s) { return s == null ? "" : s; }

  public static String notNullize(String s, String defaultValue) { return s == null ? defaultValue : s; }

  public static String nullize(String s) { return isEmpty(s) ? null : s; }

  public static String nullize(String s, boolean nullizeSpaces) { return nullizeSpaces && isEmptyOrSpaces(s) || isEmpty(s) ? null : s; }

  public static boolean equals(CharSequence a, CharSequence b) { return a == null ? b == null : b != null && a.toString().equals(b.toString()); }

  public static boolean isChar(CharSequence s, int index, char c) { return index >= 0 && index < s.length() && s.charAt(index) == c; }

  public static String join(Collection<?> items, String separator) {
    List<String> strings = new ArrayList<>();
    for (Object item : items) strings.add(String.valueOf(item));
    return String.join(separator, strings);
  }

  public static String join(String[] items, String separator) { return String.join(separator, items); }

  public static <T> String join(Collection<? extends T> items, Function<? super T, String> f, String separator) {
    List<String> strings = new ArrayList<>();
    for (T item : items) strings.add(f.apply(item));
    return String.join(separator, strings);
  }

  public static int parseInt(String s, int defaultValue) {
    if (s == null) return defaultValue;
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static String[] splitByLines(String s) {
    return s.lines().map(String::trim).filter(l -> !l.isEmpty()).toArray(String[]::new);
  }

  /** The parts of s between the separators, empty parts left out. */
  public static List<String> split(String s, String separator) {
    List<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
      if (i > start) parts.add(s.substring(start, i));
      start = i + separator.length();
    }
    if (start < s.length()) parts.add(s.substring(start));
    return parts;
  }

  public static int commonPrefixLength(CharSequence s1, CharSequence s2) {
    int i = 0;
    while (i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i)) i++;
    return i;
  }

  public static String[] splitByLines(String s, boolean excludeEmptyStrings) {
    return s.lines().map(String::trim).filter(l -> !excludeEmptyStrings || !l.isEmpty()).toArray(String[]::new);
  }

  public static String[] splitByLinesDontTrim(String s) {
    return s.lines().filter(l -> !l.isEmpty()).toArray(String[]::new);
  }

  public static boolean startsWithWhitespace(String s) { return !s.isEmpty() && Character.isWhitespace(s.charAt(0)); }

  /** [text] cut to [maxLength] characters when longer: its start, `…` and its last [suffixLength] characters. */
  public static String shortenTextWithEllipsis(String text, int maxLength, int suffixLength) {
    if (text.length() <= maxLength) return text;
    return text.substring(0, maxLength - suffixLength - 1) + "\u2026" + text.substring(text.length() - suffixLength);
  }

  public static String trimStart(String s, String prefix) { return s.startsWith(prefix) ? s.substring(prefix.length()) : s; }

  public static String trimEnd(String s, String suffix) { return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s; }

  public static String trimEnd(String s, char suffix) { return trimEnd(s, String.valueOf(suffix)); }

  /** Drops [suffix] from the end of [buffer] when it ends with it. */
  public static StringBuilder trimEnd(StringBuilder buffer, String suffix) {
    if (buffer.length() >= suffix.length() && buffer.substring(buffer.length() - suffix.length()).equals(suffix)) {
      buffer.setLength(buffer.length() - suffix.length());
    }
    return buffer;
  }

  /** The last index in [s] of any of the characters [chars], or -1. */
  public static int lastIndexOfAny(String s, String chars) {
    for (int i = s.length() - 1; i >= 0; i--) {
      if (chars.indexOf(s.charAt(i)) >= 0) return i;
    }
    return -1;
  }

  public static String trimTrailing(String s) { return s.stripTrailing(); }

  public static String stripHtml(String html, boolean convertBreaks) {
    String s = convertBreaks ? html.replaceAll("(?i)<br\\s*/?>", "\n\n") : html;
    return s.replaceAll("<[^>]*>", "");
  }

  public static String unescapeXmlEntities(String s) {
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
  }

  public static boolean containsChar(String value, char ch) {
    return value.indexOf(ch) >= 0;
  }

  /** [s] without a quote (single or double) at its start and one at its end, each taken where it is. */
  public static String stripQuotesAroundValue(String s) {
    if (!s.isEmpty() && (s.charAt(0) == '"' || s.charAt(0) == '\'')) s = s.substring(1);
    if (!s.isEmpty() && (s.charAt(s.length() - 1) == '"' || s.charAt(s.length() - 1) == '\'')) s = s.substring(0, s.length() - 1);
    return s;
  }

  public static String unquoteString(String s) {
    if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'"))) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }

  /** [s] without the [quote] characters around it, if it has them. */
  public static String unquoteString(String s, char quote) {
    return s.length() >= 2 && s.charAt(0) == quote && s.charAt(s.length() - 1) == quote ? s.substring(1, s.length() - 1) : s;
  }

  public static boolean isQuotedString(String s) {
    return s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'"));
  }

  /** [s] in lower case, whatever the default locale. */
  public static String toLowerCase(String s) { return s == null ? null : s.toLowerCase(java.util.Locale.ROOT); }

  public static String capitalize(String s) { return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

  public static String decapitalize(String s) { return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }

  public static String escapeXmlEntities(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }

  /** [text] with its line separators made "\n". */
  public static String convertLineSeparators(String text) {
    return convertLineSeparators(text, "\n");
  }

  /** [text] with each of its line separators ("\r\n", "\r" or "\n") made [newSeparator]. */
  public static String convertLineSeparators(String text, String newSeparator) {
    return text.replaceAll("\r\n|\r|\n", java.util.regex.Matcher.quoteReplacement(newSeparator));
  }

  public static boolean containsIgnoreCase(String where, String what) {
    return where.toLowerCase(java.util.Locale.ROOT).contains(what.toLowerCase(java.util.Locale.ROOT));
  }

  public static boolean isOctalDigit(char c) {
    return '0' <= c && c <= '7';
  }

  /** The first index of any of [chars] in [s], or -1. */
  public static int indexOfAny(String s, String chars) {
    for (int i = 0; i < s.length(); i++) {
      if (chars.indexOf(s.charAt(i)) >= 0) return i;
    }
    return -1;
  }

  public static String wrapWithDoubleQuote(String str) {
    return '"' + str + '"';
  }

  public static boolean charsEqualIgnoreCase(char a, char b) {
    return a == b || Character.toUpperCase(a) == Character.toUpperCase(b) || Character.toLowerCase(a) == Character.toLowerCase(b);
  }

  public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
    if (s1 == null || s2 == null) return s1 == s2;
    return s1.toString().equalsIgnoreCase(s2.toString());
  }

  /** Whether [s1] and [s2] are equal once their whitespace is dropped. */
  public static boolean equalsIgnoreWhitespaces(CharSequence s1, CharSequence s2) {
    if (s1 == null || s2 == null) return s1 == s2;
    return s1.toString().replaceAll("\\s", "").equals(s2.toString().replaceAll("\\s", ""));
  }

  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return text.length() >= prefix.length() && text.subSequence(0, prefix.length()).toString().contentEquals(prefix);
  }

  /** The ranges of the runs of letters and digits in [text]. */
  public static List<com.intellij.openapi.util.TextRange> getWordIndicesIn(String text) {
    List<com.intellij.openapi.util.TextRange> result = new ArrayList<>();
    int start = -1;
    for (int i = 0; i <= text.length(); i++) {
      boolean word = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
      if (word && start < 0) start = i;
      else if (!word && start >= 0) {
        result.add(new com.intellij.openapi.util.TextRange(start, i));
        start = -1;
      }
    }
    return result;
  }

  /** How many times [c] stands in [text]. */
  public static int countChars(CharSequence text, char c) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == c) count++;
    }
    return count;
  }

  /** The number of line breaks in [text]. */
  public static int countNewLines(CharSequence text) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count;
  }

  /** Whether [c] may start a Java identifier (letters, `_`, `$`), which also suits JavaScript names. */
  public static boolean isJavaIdentifierStart(char c) {
    return Character.isJavaIdentifierStart(c);
  }

  public static boolean isJavaIdentifierPart(char c) {
    return Character.isJavaIdentifierPart(c);
  }

  /** The text after the last [subString] in [text], or null when it does not occur. */
  public static String substringAfterLast(String text, String subString) {
    int i = text.lastIndexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  /** Whether [text] holds any of the characters of [chars]. */
  public static boolean containsAnyChar(String text, String chars) {
    return chars.chars().anyMatch(c -> text.indexOf(c) >= 0);
  }

  public static <T> String join(T[] items, Function<? super T, String> f, String separator) {
    return join(java.util.Arrays.asList(items), f, separator);
  }

  /** A size in bytes for people: 999 B, 1.5 kB, 12.3 MB (units of 1000). */
  public static String formatFileSize(long fileSize) {
    String[] units = {"B", "kB", "MB", "GB", "TB"};
    double size = fileSize;
    int unit = 0;
    while (size >= 1000 && unit < units.length - 1) {
      size /= 1000;
      unit++;
    }
    return unit == 0 ? fileSize + " B" : new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT)).format(size) + " " + units[unit];
  }

  /**
   * [text] split at any of [delimiters] into words, the first or ([allWords]) every word capitalized; the words keep their delimiters
   * between them when [keepDelimiters], else they are joined by spaces.
   */
  public static String capitalizeWords(String text, String delimiters, boolean allWords, boolean keepDelimiters) {
    StringBuilder out = new StringBuilder();
    boolean first = true;
    for (java.util.StringTokenizer words = new java.util.StringTokenizer(text, delimiters, keepDelimiters); words.hasMoreTokens(); ) {
      String word = words.nextToken();
      boolean delimiter = keepDelimiters && word.length() == 1 && delimiters.indexOf(word.charAt(0)) >= 0;
      if (!keepDelimiters && out.length() > 0) out.append(' ');
      out.append(!delimiter && (first || allWords) ? capitalize(word) : word);
      if (!delimiter) first = false;
    }
    return out.toString();
  }

  /** Whether [text] is a Java identifier: a start character, then part characters. */
  public static boolean isJavaIdentifier(String text) {
    if (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  /** [text] with the first or ([allWords]) every space-separated word capitalized. */
  public static String capitalizeWords(String text, boolean allWords) {
    return capitalizeWords(text, " \t\n\r\f", allWords, false);
  }

  /** The part of a dotted name after its last dot. */
  public static String getShortName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  /** The part of a dotted name before its last dot; "" without a dot. */
  public static String getPackageName(String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  /** [shortName] in [packageName]: joined by a dot, or the short name alone in the empty package. */
  public static String getQualifiedName(String packageName, String shortName) {
    return packageName == null || packageName.isEmpty() ? shortName : packageName + "." + shortName;
  }

  public static boolean endsWithChar(String s, char suffix) {
    return s != null && !s.isEmpty() && s.charAt(s.length() - 1) == suffix;
  }

  /** [s] without its leading white space. */
  public static String trimLeading(String s) {
    return s.stripLeading();
  }

  /** [s] [count] times over. */
  public static String repeat(String s, int count) {
    return s.repeat(count);
  }
}
