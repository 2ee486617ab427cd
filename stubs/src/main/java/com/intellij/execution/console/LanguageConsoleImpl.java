// Stand-in for the host platform: a console with an output editor and an input editor.
package com.intellij.execution.console;

import com.intellij.openapi.editor.Editor;
import javax.swing.JPanel;

public class LanguageConsoleImpl extends JPanel {
  private final Editor editor;
  private final Editor consoleEditor;

  public LanguageConsoleImpl(Editor editor, Editor consoleEditor) {
    this.editor = editor;
    this.consoleEditor = consoleEditor;
  }

  /** The editor that shows the output. */
  public Editor getEditor() {
    return editor;
  }

  /** The editor that the user types input in. */
  public Editor getConsoleEditor() {
    return consoleEditor;
  }
}
