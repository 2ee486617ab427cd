// Stand-in for the graph engine library: a palette of colors in a popup.
package app.swing.widgets;

import java.awt.Color;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

class ColorPalette extends JComponent {
  static class ToolTipHelper {
    Object item;

    void setItem(Object item) {
      this.item = item;
    }
  }

  private Object hover;
  private final ToolTipHelper toolTipHelper = new ToolTipHelper();
  private final DefaultComboBoxModel selector = new DefaultComboBoxModel();

  static Color getIconColor() {
    return Color.DARK_GRAY;
  }

  static void setHover(ColorPalette p, Object item) {
    p.hover = item;
  }

  static Object getHover(ColorPalette p) {
    return p.hover;
  }

  static ToolTipHelper getToolTipHelper(ColorPalette p) {
    return p.toolTipHelper;
  }

  static Object getTipAnchor(ColorPalette p) {
    return p;
  }

  static int getTipOffset(ColorPalette p) {
    return 0;
  }

  Object itemAt(int x, int y) {
    return null;
  }

  DefaultComboBoxModel getSelector() {
    return selector;
  }

  void hidePopup() {
    setVisible(false);
  }
}
