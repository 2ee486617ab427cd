// Stand-in for the host platform: helpers over class names.
package com.intellij.psi.util;

public final class ClassUtil {
  /** The short name of a qualified class name: "com.a.OrderId" gives "OrderId". */
  public static String extractClassName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }
}
