// Stand-in for the host platform: array helpers.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ArrayUtilRt() { }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(String[]::new);
  }
}
