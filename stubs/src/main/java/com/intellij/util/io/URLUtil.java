// Stand-in for the host platform: URL helpers.
package com.intellij.util.io;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class URLUtil {
  /** A URL in text: a scheme, "://", then everything up to a blank, a quote or an angle bracket. */
  public static final java.util.regex.Pattern URL_PATTERN = java.util.regex.Pattern.compile("\\b[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s<>\"']+");

  private URLUtil() { }

  /** Whether [text] may hold a URL at all: it has a "://" in it. */
  public static boolean canContainUrl(String text) {
    return text.contains("://");
  }

  /** Encodes like JavaScript's encodeURIComponent: a space is %20, and !'()*~ stay as they are. */
  public static String encodeURIComponent(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%21", "!").replace("%27", "'")
      .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
  }
}
