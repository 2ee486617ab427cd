// Stand-in for the JavaScript language core: where the plug-in's resource files are: here on the class path beside the
// plug-in's classes.
package com.intellij.lang.javascript.psi.util;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

public final class JSPluginPathManager {
  private JSPluginPathManager() {
  }

  /** The file of [resourcePath] next to [pluginClass]; [pluginResourcesDir] names the plug-in's folder in an installation. */
  public static Path getPluginResource(Class<?> pluginClass, String resourcePath, String pluginResourcesDir) {
    URL url = pluginClass.getClassLoader().getResource(resourcePath);
    if (url == null) {
      throw new IllegalStateException("No resource " + resourcePath + " in " + pluginResourcesDir);
    }
    try {
      return Path.of(url.toURI());
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
