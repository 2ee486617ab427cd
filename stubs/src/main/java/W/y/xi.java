// Stand-in for the graph engine library: a mouse editor: starts editing on a press, takes the events and stops on a release.
package W.y;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class xi {
  private final List listeners = new ArrayList();
  private final List events = new ArrayList();
  private boolean editing;

  /** Whether it wants events. */
  public boolean s_6() {
    return true;
  }

  /** Whether the event starts editing. */
  public boolean s_4(By event) {
    return event.M() == MouseEvent.MOUSE_PRESSED;
  }

  public boolean W() {
    return editing;
  }

  public void s() {
    editing = true;
    fire();
  }

  public void s_5(By event) {
    events.add(event);
    if (event.M() == MouseEvent.MOUSE_RELEASED) {
      W_4();
    }
  }

  public void W_4() {
    editing = false;
    fire();
  }

  public List getEvents() {
    return events;
  }

  public void W(ChangeListener l) {
    listeners.add(l);
  }

  public void s(ChangeListener l) {
    listeners.remove(l);
  }

  private void fire() {
    ChangeEvent e = new ChangeEvent(this);
    for (int i = 0; i < listeners.size(); i++) {
      ((ChangeListener)listeners.get(i)).stateChanged(e);
    }
  }
}
