package app.swing.widgets;

import java.beans.VetoableChangeListener;

/**
 * Provides a high-level abstraction for objects that want to get informed when a particular property of an
 * object is about to change, and possibly veto the change.
 */
public interface VetoableSource {

  /**
   * Add a listener which will receive events from any properties of the source.
   */
  public void addVetoableChangeListener(VetoableChangeListener listener);

  /**
   * Remove a listener so it will not receive any more events from this source.
   */
  public void removeVetoableChangeListener(VetoableChangeListener listener);

  /**
   * Add a listener which will receive events from a specific, nominated, property of the source.
   */
  public void addVetoableChangeListener(String property, VetoableChangeListener listener);

  /**
   * Remove a listener which listens to a specific property, and stop it from receiving any more of the
   * source's events.
   */
  public void removeVetoableChangeListener(String property, VetoableChangeListener listener);
}
