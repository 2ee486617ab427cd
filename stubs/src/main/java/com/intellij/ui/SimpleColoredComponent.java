// Stand-in for the host platform: a label built from appended text fragments, with an icon.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  private final StringBuilder fragments = new StringBuilder();

  public void append(String fragment) {
    fragments.append(fragment);
    setText(fragments.toString());
  }

  /**
   * Attributes are ignored here, unlike IntelliJ, which styles each fragment.
   */
  public void append(String fragment, SimpleTextAttributes attributes) {
    append(fragment);
  }

  public void clear() {
    fragments.setLength(0);
    setText("");
    setIcon(null);
  }
}
