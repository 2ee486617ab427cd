// Stand-in for the host platform: comparisons that take nulls (a null comes first).
package com.intellij.openapi.util;

public final class Comparing {
  private Comparing() {
  }

  public static <T extends Comparable<? super T>> int compare(T o1, T o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    return o1.compareTo(o2);
  }
}
