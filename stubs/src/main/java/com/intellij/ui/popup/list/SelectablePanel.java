// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui.popup.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectablePanel extends JPanel {
  /**
   * Only stored; this stub paints no selection.
   */
  private Color selectionColor;
  private Insets selectionInsets;
  private int selectionArc;

  public static SelectablePanel wrap(JComponent component) {
    SelectablePanel panel = new SelectablePanel();
    panel.setLayout(new BorderLayout());
    panel.add(component, BorderLayout.CENTER);
    return panel;
  }

  public void setSelectionColor(Color selectionColor) {
    this.selectionColor = selectionColor;
  }

  public void setSelectionInsets(Insets selectionInsets) {
    this.selectionInsets = selectionInsets;
  }

  public void setSelectionArc(int selectionArc) {
    this.selectionArc = selectionArc;
  }
}
