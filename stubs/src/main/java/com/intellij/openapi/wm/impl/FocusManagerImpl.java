// Stand-in for the host platform: the focus manager's log of focus requests.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.diagnostic.Logger;

public class FocusManagerImpl {
  public static final Logger FOCUS_REQUESTS_LOG = Logger.getInstance("#com.intellij.focus.requests");
}
