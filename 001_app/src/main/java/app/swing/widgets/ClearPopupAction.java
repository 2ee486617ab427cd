package app.swing.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ClearPopupAction implements an action which clears the associated
 * value to none.
 */
class ClearPopupAction extends AbstractAction
{
  private final ComboPopupController owner;
  
  /**
   * constructor
   */
  ClearPopupAction(ComboPopupController c, String name)
  {
    super(name);
    this.owner = c;
  }
  
  // javadoc inherited
  public void actionPerformed(ActionEvent e)
  {
    // The cast selects the select overload taking Object; null means no value.
    this.owner.select((Object)null);
  }
  
}
