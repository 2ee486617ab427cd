package app.swing.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * HelpPopupMenu appears on mouse right-click
 * and shows the HELP_ACTION associated
 * with controls.
 *
 */
final class HelpPopupMenu implements MouseListener, ActionListener
{
  private JPopupMenu popupMenu; // the popup menu itself
  private Action action; // the (temp) action
  private Object source; // the (temp) source component
  private String key;
  private JMenuItem menuItem;
  
  /**
   * construct
   */
  public HelpPopupMenu()
  {
    this.menuItem = new JMenuItem();
    this.menuItem.addActionListener(this);
    this.popupMenu = new JPopupMenu();
    this.popupMenu.add(this.menuItem);
  }
  
  // javadoc inherited
  public void mouseClicked(MouseEvent evt)
  {
    // isPopupTrigger is checked in every handler because the popup trigger comes on press on some
    // platforms and on release on others.
    if (evt.isPopupTrigger())
    {
      showPopup(evt);
    }
  }
  
  // javadoc inherited
  public void mouseEntered(MouseEvent evt)
  {
    if (evt.isPopupTrigger())
    {
      showPopup(evt);
    }
  }
  
  // javadoc inherited
  public void mouseExited(MouseEvent evt)
  {
    if (evt.isPopupTrigger())
    {
      showPopup(evt);
    }
  }
  
  // javadoc inherited
  public void mousePressed(MouseEvent evt)
  {
    if (evt.isPopupTrigger())
    {
      showPopup(evt);
    }
  }
  
  // javadoc inherited
  public void mouseReleased(MouseEvent evt)
  {
    if (evt.isPopupTrigger())
    {
      showPopup(evt);
    }
  }
  
  // show the popup menu for a mouse event
  public void showPopup(MouseEvent evt)
  {
    // Source and action are kept in fields so the single shared menu item fires the action of the
    // component last shown.
    this.source = evt.getSource();
    // The component must carry an Action under the client property "HELP_ACTION_KEY"; without one
    // the next line throws NullPointerException.
    this.action = (Action)((JComponent)evt.getComponent()).getClientProperty("HELP_ACTION_KEY");
    this.menuItem.setText((String)this.action.getValue("Name"));
    this.popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
  }
  
  // perform the associated action
  public void actionPerformed(ActionEvent e)
  {
    // The forwarded event has the clicked component as source and the action's own command key;
    // ACTION_FIRST equals ACTION_PERFORMED.
    this.action.actionPerformed(new ActionEvent(this.source, ActionEvent.ACTION_FIRST, (String)this.action.getValue("ActionCommandKey")));
  }
  
}
