// Stand-in for the host platform: the key that marks a balloon that the status bar's progress panel never shows.
package com.intellij.openapi.wm.impl.status;

public class InfoAndProgressPanel {
  public static final String FAKE_BALLOON = "FakeBalloon";
}
