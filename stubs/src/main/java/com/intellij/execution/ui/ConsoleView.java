// Stand-in for the host platform: the console a run shows its output in; plain: it shows nothing unless an
// implementation does.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView {
  default void attachToProcess(ProcessHandler processHandler) { }

  default void addMessageFilter(Filter filter) { }

  default void print(String text, ConsoleViewContentType contentType) { }

  /** Prints [hyperlinkText] as a link that [info] follows; the text alone here. */
  default void printHyperlink(String hyperlinkText, com.intellij.execution.filters.HyperlinkInfo info) {
    print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  /** How many characters the console holds. */
  default int getContentSize() { return 0; }

  default com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() { return new com.intellij.openapi.actionSystem.AnAction[0]; }

  /**
   * Null here, unlike platform consoles, which always give a component.
   */
  default javax.swing.JComponent getComponent() { return null; }
}
