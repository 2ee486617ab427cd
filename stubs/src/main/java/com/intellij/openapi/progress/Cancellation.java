// Stand-in for the host platform: a section of code that cancellation does not reach; nothing is cancelled here.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.AccessToken;

public final class Cancellation {
  private Cancellation() {
  }

  public static AccessToken withNonCancelableSection() {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }
}
