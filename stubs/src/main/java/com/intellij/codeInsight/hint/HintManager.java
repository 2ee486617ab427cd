// Stand-in for the host platform: the hints shown over editors; no editor is shown here, so there are none to hide.
package com.intellij.codeInsight.hint;

public final class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void hideAllHints() {
  }
}
