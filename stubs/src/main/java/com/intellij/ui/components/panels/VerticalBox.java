// Stand-in for the host platform: a panel that stacks its children from top to bottom.
package com.intellij.ui.components.panels;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class VerticalBox extends Box {
  public VerticalBox() {
    super(BoxLayout.Y_AXIS);
  }
}
