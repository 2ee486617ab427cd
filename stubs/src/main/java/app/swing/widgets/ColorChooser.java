// Stand-in for the graph engine library: a color chooser button.
package app.swing.widgets;

import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JComponent;

class ColorChooser {
  private final JComponent anchor = new JButton();
  private Color selectedColor;

  Object getSelectedColor() {
    return selectedColor;
  }

  static JComponent getAnchor(ColorChooser c) {
    return c.anchor;
  }
}
