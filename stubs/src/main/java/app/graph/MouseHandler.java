// Stand-in for the graph engine library: forwards mouse events to a component.
package app.graph;

import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;

class MouseHandler {
  final HitOwner owner;
  private final JComponent target;

  MouseHandler(HitOwner owner, JComponent target) {
    this.owner = owner;
    this.target = target;
  }

  Component target() {
    return target;
  }

  JComponent getTargetComponent() {
    return target;
  }

  void dispatch(Component c, MouseEvent e, int x, int y, int id) {
    c.dispatchEvent(new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(), e.isPopupTrigger()));
  }
}
