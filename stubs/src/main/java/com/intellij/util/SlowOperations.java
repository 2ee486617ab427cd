// Stand-in for the host platform: marks code that may be slow on the event thread; nothing is checked here.
package com.intellij.util;

import com.intellij.openapi.application.AccessToken;

public final class SlowOperations {
  public static AccessToken knownIssue(String ytIssueId) {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }
}
