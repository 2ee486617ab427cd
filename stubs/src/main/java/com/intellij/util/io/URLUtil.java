// Stand-in for the host platform: URL helpers.
package com.intellij.util.io;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class URLUtil {
  private URLUtil() { }

  /** Encodes like JavaScript's encodeURIComponent: a space is %20, and !'()*~ stay as they are. */
  public static String encodeURIComponent(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%21", "!").replace("%27", "'")
      .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
  }
}
