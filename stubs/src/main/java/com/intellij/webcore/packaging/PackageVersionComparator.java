// Stand-in for the host platform: compares version strings part by part, numbers as numbers.
package com.intellij.webcore.packaging;

import java.util.Comparator;

public final class PackageVersionComparator {
  private PackageVersionComparator() { }

  public static final Comparator<String> VERSION_COMPARATOR = (a, b) -> {
    String[] x = a.split("[.\\-+]");
    String[] y = b.split("[.\\-+]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "";
      String q = i < y.length ? y[i] : "";
      int r = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
      if (r != 0) return r;
    }
    return 0;
  };
}
