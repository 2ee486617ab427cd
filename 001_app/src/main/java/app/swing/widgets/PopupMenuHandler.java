package app.swing.widgets;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * PopupMenuHandler handles PopupMenuEvents for a potential Hit component.
 *
 */
class PopupMenuHandler implements PopupMenuListener
{
  private final Hit owner;
  
  /**
   * create a new PopupMenuHandler
   */
  PopupMenuHandler(Hit hit)
  {
    this.owner = hit;
  }
  
  // javadoc inherited
  public void popupMenuCanceled(PopupMenuEvent e)
  {
    // A cancelled popup commits at once, with suppression on.
    Hit.setSuppressed(this.owner, true);
    this.owner.commit();
  }
  
  // javadoc inherited
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
    // Commits only while suppression is still on; ClearIconAction turns it off before setting its
    // value.
    if (Hit.isSuppressed(this.owner))
    {
      this.owner.commit();
    }
  }
  
  // javadoc inherited
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    Hit.setSuppressed(this.owner, true);
  }
  
}
