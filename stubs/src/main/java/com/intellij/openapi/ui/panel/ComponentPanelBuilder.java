// Stand-in for the host platform: a panel of one component with a comment line below it.
package com.intellij.openapi.ui.panel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class ComponentPanelBuilder {
  private final JComponent myComponent;
  private String myComment;

  public ComponentPanelBuilder(JComponent component) {
    myComponent = component;
  }

  public ComponentPanelBuilder withComment(String comment) {
    myComment = comment;
    return this;
  }

  public JPanel createPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(myComponent, BorderLayout.CENTER);
    if (myComment != null) {
      panel.add(new JLabel(myComment), BorderLayout.SOUTH);
    }
    return panel;
  }
}
