// Stand-in for the graph engine library: drives a combo box popup.
package app.swing.widgets;

import java.awt.Color;
import javax.swing.JPopupMenu;

class ComboPopupController {
  private int state;
  private Object selected;
  private Color color;
  private final JPopupMenu popupMenu = new JPopupMenu();

  static int getState(ComboPopupController c) {
    return c.state;
  }

  static void setState(ComboPopupController c, int state) {
    c.state = state;
  }

  void select(Object value) {
    selected = value;
  }

  Object getSelected() {
    return selected;
  }

  void commit() {
  }

  void setColor(Color color) {
    this.color = color;
  }

  JPopupMenu getPopupMenu() {
    return popupMenu;
  }
}
