// Stand-in for the host platform: a field for a command line, a plain Swing text field inside.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RawCommandLineEditor extends JPanel {
  private final JTextField myTextField = new JTextField();

  public RawCommandLineEditor() {
    add(myTextField);
  }

  public JTextField getTextField() {
    return myTextField;
  }
}
