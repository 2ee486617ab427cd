// Stand-in for the host platform: the console view that shows output in an editor; the host here shows none.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.editor.Editor;

public class ConsoleViewImpl implements ConsoleView {
  public Editor getEditor() {
    return null;
  }

  public void flushDeferredText() {
  }

  /** Runs [runnable] once all output is shown; nothing is held back here, so now. */
  public void performWhenNoDeferredOutput(Runnable runnable) {
    runnable.run();
  }
}
