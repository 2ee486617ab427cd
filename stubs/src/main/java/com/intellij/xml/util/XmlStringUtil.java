// Stand-in for the host platform: text for HTML and XML.
package com.intellij.xml.util;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  /** [text] with the characters that mean markup written as entities. */
  public static String escapeString(String text) {
    if (text == null) return null;
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<' -> result.append("&lt;");
        case '>' -> result.append("&gt;");
        case '&' -> result.append("&amp;");
        case '"' -> result.append("&quot;");
        case '\'' -> result.append("&#39;");
        default -> result.append(c);
      }
    }
    return result.toString();
  }

  public static String wrapInHtml(CharSequence text) {
    return "<html>" + text + "</html>";
  }
}
