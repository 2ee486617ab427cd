// Stand-in for the JSON plug-in: decodes the escapes of a JavaScript string literal's text, keeping where each character came from.
package com.intellij.json.psi.impl;

public final class JSStringLiteralEscaper {
  private JSStringLiteralEscaper() {
  }

  /** For each decoded character, and for the end, the offset in the escaped text it came from. */
  public static final class SourceOffsets {
    private final java.util.List<Integer> myOffsets = new java.util.ArrayList<>();

    public int[] toOffsetArray() {
      return myOffsets.stream().mapToInt(Integer::intValue).toArray();
    }
  }

  /**
   * Appends [chars] to [out] with its escapes (a backslash before n, t, r, b, f, v, 0, x and two hex digits, u and four
   * hex digits or hex digits in braces, a quote or a backslash) decoded;
   * a regular expression's escapes stay as written, a template's are decoded alike. False when an escape is cut short
   * (it is kept as written).
   */
  public static boolean parseStringCharacters(String chars, StringBuilder out, SourceOffsets sourceOffsets, boolean regExp,
                                              boolean template) {
    java.util.List<Integer> offsets = sourceOffsets.myOffsets;
    boolean complete = true;
    int i = 0;
    while (i < chars.length()) {
      char c = chars.charAt(i);
      if (c != '\\' || regExp || i + 1 == chars.length()) {
        offsets.add(i);
        out.append(c);
        i++;
        continue;
      }
      char next = chars.charAt(i + 1);
      int end = i + 2;
      String decoded;
      switch (next) {
        case 'n' -> decoded = "\n";
        case 't' -> decoded = "\t";
        case 'r' -> decoded = "\r";
        case 'b' -> decoded = "\b";
        case 'f' -> decoded = "\f";
        case 'v' -> decoded = String.valueOf((char)11);
        case '0' -> decoded = "\0";
        case '\n' -> decoded = "";
        case 'x', 'u' -> {
          int hexStart = i + 2;
          int hexEnd = next == 'x' ? hexStart + 2 : hexStart + 4;
          boolean braces = next == 'u' && hexStart < chars.length() && chars.charAt(hexStart) == '{';
          if (braces) {
            hexStart++;
            hexEnd = chars.indexOf('}', hexStart);
          }
          String hex = hexEnd > hexStart && hexEnd <= chars.length() ? chars.substring(hexStart, hexEnd) : "";
          if (hex.isEmpty() || !hex.chars().allMatch(h -> Character.digit(h, 16) >= 0)) {
            complete = false;
            decoded = chars.substring(i, end);
          }
          else {
            decoded = Character.toString(Integer.parseInt(hex, 16));
            end = braces ? hexEnd + 1 : hexEnd;
          }
        }
        default -> decoded = String.valueOf(next);
      }
      for (int k = 0; k < decoded.length(); k++) offsets.add(i);
      out.append(decoded);
      i = end;
    }
    offsets.add(chars.length());
    return complete;
  }
}
