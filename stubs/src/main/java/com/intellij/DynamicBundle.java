// Stand-in for the host platform: a message bundle read from the caller's class loader.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DynamicBundle {
  private final Class<?> bundleClass;
  private final String pathToBundle;

  public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
    this.bundleClass = bundleClass;
    this.pathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    // Always the root locale here; the platform follows its language setting.
    String value = ResourceBundle.getBundle(pathToBundle, Locale.ROOT, bundleClass.getClassLoader()).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
