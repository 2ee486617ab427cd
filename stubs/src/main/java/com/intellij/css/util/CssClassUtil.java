// Stand-in for the host platform: helpers for CSS class names.
package com.intellij.css.util;

public final class CssClassUtil {
  private CssClassUtil() {
  }

  /** [name] in camel case: each letter after a `-` upper case, the dashes dropped ("main-header" gives "mainHeader"). */
  public static String kebabToCamelCase(String name) {
    StringBuilder result = new StringBuilder();
    boolean upper = false;
    for (char c : name.toCharArray()) {
      if (c == '-') {
        upper = result.length() > 0;
        continue;
      }
      result.append(upper ? Character.toUpperCase(c) : c);
      upper = false;
    }
    return result.toString();
  }
}
