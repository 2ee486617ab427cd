package app.swing.widgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Passes property change and vetoable change events on to the change support.
 */
class BeanChangeListener extends ChangeSupport implements PropertyChangeListener, VetoableChangeListener {

  public BeanChangeListener(Object source) {
    super(source);
  }

  /**
   * Forwards the change unchanged.
   */
  public void propertyChange(PropertyChangeEvent event) {
    fire(event);
  }

  public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
    // PropertyVetoException is declared here, so a veto raised during fire can reach the bean
    // making the change.
    fire(event, false);
  }
}
