// Stand-in for the host platform: a popup's caption that shows a title and its icon.
package com.intellij.ui;

import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class TitlePanel extends CaptionPanel {
  private final JLabel label = new JLabel();

  public TitlePanel(Icon regular, Icon inactive) {
    super.setLayout(new BorderLayout());
    label.setIcon(regular);
    label.setDisabledIcon(inactive);
    add(label, BorderLayout.CENTER);
  }

  public void setText(String text) {
    label.setText(text);
  }
}
