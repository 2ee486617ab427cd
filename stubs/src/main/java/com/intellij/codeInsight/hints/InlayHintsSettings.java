// Stand-in for the host platform: the inlay-hint settings; hints are on for all languages until turned off.
package com.intellij.codeInsight.hints;

public final class InlayHintsSettings {
  private static final InlayHintsSettings INSTANCE = new InlayHintsSettings();
  private volatile boolean myEnabledGlobally = true;

  public static InlayHintsSettings instance() {
    return INSTANCE;
  }

  public boolean hintsEnabledGlobally() {
    return myEnabledGlobally;
  }
}
