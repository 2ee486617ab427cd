package app.swing.widgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * WeakPropertyListener forwards value list changes to a weakly referenced
 * component and unregisters itself once that component is gone.
 */
final class WeakPropertyListener implements PropertyChangeListener
{
  private static final String PROPERTY_NAME = PropertyNames.VALUES;
  private final WeakReference targetRef;
  
  /**
   * register at the descriptor of target
   */
  WeakPropertyListener(ValueListComponent target)
  {
    // Held weakly so this listener, registered at the descriptor, does not keep the component
    // alive.
    this.targetRef = new WeakReference(target);
    target.descriptor.addPropertyChangeListener(PROPERTY_NAME, this);
  }
  
  // javadoc inherited
  public void propertyChange(PropertyChangeEvent evt)
  {
    ValueListComponent target = (ValueListComponent)targetRef.get();
    // After the component is collected the listener removes itself on the next event; sources that
    // are not ObservableElement keep it registered.
    if (target == null)
    {
      // find source, care for disposal
      Object src = evt.getSource();
      if (!(src instanceof ObservableElement))
      {
        return;
      }
      
      ((ObservableElement)src).removePropertyChangeListener(PROPERTY_NAME, this);
    }
    else
    {
      // handle event
      apply(target, evt);
    }
  }
  
  /**
   * Value list changes apply only while the target is inserting; other events are ignored.
   */
  private void apply(ValueListComponent target, PropertyChangeEvent evt)
  {
    // iff inserting
    if (target.isInserting())
    {
      // get update mode
      Object updateMode = target.descriptor.getUpdateMode();
      // The update mode read before setting values is set back afterwards.
      target.setValues((Object[])evt.getNewValue());
      
      // restore update mode
      target.setUpdateMode(updateMode);
    }
  }
  
}
