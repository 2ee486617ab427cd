// Stand-in for the host platform: a field for a command line, a plain Swing text field inside.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RawCommandLineEditor extends JPanel {
  private final com.intellij.ui.components.JBTextField myTextField = new com.intellij.ui.components.JBTextField();

  public RawCommandLineEditor() {
    add(myTextField);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public com.intellij.ui.components.JBTextField getEditorField() {
    return myTextField;
  }

  /** Whether the text shows in a monospaced font; the stand-in keeps the field's font. */
  public RawCommandLineEditor withMonospaced(boolean monospaced) {
    return this;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }
}
