// Stand-in for the host platform: how a hint is shown; no hint is drawn here, so the options are not kept.
package com.intellij.ui;

public class HintHint {
  public HintHint setContentActive(boolean active) {
    return this;
  }

  public HintHint setAwtTooltip(boolean awtTooltip) {
    return this;
  }

  public HintHint setShowImmediately(boolean showImmediately) {
    return this;
  }
}
