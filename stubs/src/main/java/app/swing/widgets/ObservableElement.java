// Stand-in for the graph engine library: an element that keeps listeners of its property changes.
package app.swing.widgets;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

class ObservableElement implements Element {
  private final Object key;
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private Object updateMode;
  Binding binding;

  ObservableElement(Object key) {
    this.key = key;
  }

  public Object getKey() {
    return key;
  }

  void attach(Binding binding) {
    this.binding = binding;
  }

  Object getUpdateMode() {
    return updateMode;
  }

  void addPropertyChangeListener(String name, PropertyChangeListener l) {
    support.addPropertyChangeListener(name, l);
  }

  void removePropertyChangeListener(String name, PropertyChangeListener l) {
    support.removePropertyChangeListener(name, l);
  }
}
