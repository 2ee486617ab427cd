// Stand-in for the graph engine library: the mouse mode that key motion replays events for.
package app.graph;

import java.awt.Component;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

abstract class KeyOwner {
  MouseEvent lastEvent;
  MouseEvent currentEvent;
  MouseEvent pendingEvent;
  final Component component;
  private boolean held;
  private boolean locked;
  private boolean active;
  private int triggerKey;
  private KeyListener listener;

  KeyOwner(Component component) {
    this.component = component;
  }

  abstract boolean isEngaged();

  abstract int getModifierMask();

  abstract void mouseDragged(MouseEvent e);

  abstract void mouseMoved(MouseEvent e);

  abstract void commit();

  static boolean isHeld(KeyOwner o) {
    return o.held;
  }

  static boolean isLocked(KeyOwner o) {
    return o.locked;
  }

  static boolean isActive(KeyOwner o) {
    return o.active;
  }

  static int getTriggerKey(KeyOwner o) {
    return o.triggerKey;
  }

  static void setListener(KeyOwner o, KeyListener listener) {
    o.listener = listener;
  }
}
