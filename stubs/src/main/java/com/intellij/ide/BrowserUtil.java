// Stand-in for the host platform: opens URLs in the browser.
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;
import java.net.URI;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;

public final class BrowserUtil {
  public static void browse(java.net.URL url) {
    browse(url.toString());
  }

  /** Opens the URL in the system browser; where there is none, the URL is written to the log. */
  public static void browse(String url) {
    if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      try {
        Desktop.getDesktop().browse(URI.create(url));
        return;
      }
      catch (Exception e) {
        Logger.getInstance(BrowserUtil.class).warn("cannot open " + url + ": " + e.getMessage());
      }
    }
    Logger.getInstance(BrowserUtil.class).info("open in a browser: " + url);
  }
}
