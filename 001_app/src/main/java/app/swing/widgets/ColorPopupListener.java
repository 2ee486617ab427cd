package app.swing.widgets;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ColorPopupListener pops up a color popup menu
 * anchored at an ColorChooser's anchor component.
 */
class ColorPopupListener implements ActionListener
{
  private final ComboPopupController popup;
  private final ColorChooser owner;
  
  /**
   * construct
   */
  ColorPopupListener(ColorChooser chooser, ComboPopupController m)
  {
    super();
    this.owner = chooser;
    this.popup = m;
  }
  
  // javadoc inherited
  public void actionPerformed(ActionEvent evt)
  {
    // perform popup operation
    this.popup.setColor((Color)this.owner.getSelectedColor());
    // Opens at x 0 and y equal to the anchor's height, just below the anchor's left edge, after
    // the current color is set.
    this.popup.getPopupMenu().show(
      ColorChooser.getAnchor(this.owner),
      0,
      ColorChooser.getAnchor(this.owner).getHeight());
  }
  
}
