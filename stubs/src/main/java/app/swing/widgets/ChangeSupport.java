// Stand-in for the graph engine library: hands property changes on to listeners.
package app.swing.widgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

class ChangeSupport {
  private final Object source;
  private final List listeners = new ArrayList();

  ChangeSupport(Object source) {
    this.source = source;
  }

  void fire(PropertyChangeEvent event) {
    fire(event, true);
  }

  void fire(PropertyChangeEvent event, boolean done) {
    PropertyChangeEvent e = new PropertyChangeEvent(source, event.getPropertyName(), event.getOldValue(), event.getNewValue());
    for (int i = 0; i < listeners.size(); i++) {
      ((PropertyChangeListener)listeners.get(i)).propertyChange(e);
    }
  }
}
