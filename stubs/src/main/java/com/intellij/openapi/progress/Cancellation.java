// Stand-in for the host platform: a section of code that cancellation does not reach; nothing is cancelled here.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.AccessToken;

public final class Cancellation {
  private Cancellation() {
  }

  /** Whether the calling code runs in a section that cancellation does not reach: sections aren't tracked here, so no. */
  public static boolean isInNonCancelableSection() {
    return false;
  }

  /** Runs [computable]; nothing is cancelled here, so it runs as it is. */
  public static <T> T executeInNonCancelableSection(com.intellij.openapi.util.ThrowableComputable<T, ? extends RuntimeException> computable) {
    return computable.compute();
  }

  public static AccessToken withNonCancelableSection() {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }
}
