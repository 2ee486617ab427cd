// Stand-in for the host platform: the console view that shows output in an editor; the host here shows none.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.editor.Editor;

public class ConsoleViewImpl implements ConsoleView {
  private final javax.swing.JTextArea myText = new javax.swing.JTextArea();

  /** Adds [text] to the console's text, whatever its kind. */
  @Override
  public void print(String text, com.intellij.execution.ui.ConsoleViewContentType contentType) {
    myText.append(text);
  }

  @Override
  public int getContentSize() {
    return myText.getDocument().getLength();
  }

  @Override
  public javax.swing.JComponent getComponent() {
    return myText;
  }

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
