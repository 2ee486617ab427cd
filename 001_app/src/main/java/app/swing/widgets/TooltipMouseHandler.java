package app.swing.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * TooltipMouseHandler tracks the item under the mouse for tooltips
 * and selects the clicked item.
 */
class TooltipMouseHandler extends MouseAdapter
  implements MouseMotionListener
{
  private final ColorPalette owner;
  
  /**
   * create for component c
   */
  TooltipMouseHandler(ColorPalette c)
  {
    super();
    this.owner = c;
  }
  
  // javadoc inherited
  public void mouseMoved(MouseEvent e)
  {
    // The hover item is stored first; the tooltip helper and tooltip text read it back, and no
    // item clears the tooltip.
    ColorPalette.setHover(this.owner, this.owner.itemAt(e.getX(), e.getY()));
    ColorPalette.getToolTipHelper(this.owner).setItem(ColorPalette.getHover(this.owner));
    this.owner.setToolTipText((ColorPalette.getHover(this.owner) == null)
      ? null : ColorConverter.tooltipFor(ColorPalette.getHover(this.owner), ColorPalette.getTipAnchor(this.owner), ColorPalette.getTipOffset(this.owner)));
    this.owner.repaint();
  }
  
  // javadoc inherited
  public void mouseDragged(MouseEvent e)
  {
    ;
  }
  
  // javadoc inherited
  public void mouseClicked(MouseEvent e)
  {
    // The popup closes after every click, whether or not an item was hit.
    this.owner.getSelector().setSelectedItem(this.owner.itemAt(e.getX(), e.getY()));
    this.owner.hidePopup();
  }
  
  // javadoc inherited
  public void mouseExited(MouseEvent e)
  {
    // Leaving clears the hover item; the tooltip text stays as the last move set it.
    ColorPalette.setHover(this.owner, null);
    this.owner.repaint();
  }
  
}
