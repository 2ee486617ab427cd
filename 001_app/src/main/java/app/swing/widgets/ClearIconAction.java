package app.swing.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ClearIconAction resets the icon value of a hit component
 */
class ClearIconAction extends AbstractAction
{
  private final Hit owner;
  private final Object emptyIconValue;
  
  /**
   * create a ClearIconAction
   */
  ClearIconAction(Hit h, String name, Object value)
  {
    super(name);
    this.owner = h;
    this.emptyIconValue = value;
  }
  
  // javadoc inherited
  public void actionPerformed(ActionEvent e)
  {
    // Suppression is switched off before the value is set; PopupMenuHandler switches it on while a
    // popup shows.
    Hit.setSuppressed(this.owner, false);
    this.owner.setValue(this.emptyIconValue);
  }
  
}
