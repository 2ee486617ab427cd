// Stand-in for the host platform: syntax trees may always be loaded here.
package com.intellij.util;

import java.util.function.Supplier;

public final class AstLoadingFilter {
  public static <T> T forceAllowTreeLoading(Object file, Supplier<T> computable) {
    return computable.get();
  }
}
