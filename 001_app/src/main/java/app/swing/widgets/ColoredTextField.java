package app.swing.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * ColoredTextField shows a color value as text, optionally with a color icon.
 */
class ColoredTextField extends JTextField
{
  private final ColorConverter colorSource;
  private final ColorIcon icon;
  private final int iconGap;
  
  /**
   * constructor
   */
  ColoredTextField(ColorConverter colorSource, boolean iconEnabled)
  {
    super(10);
    this.colorSource = colorSource;
    // Runs before icon is assigned, so applyColor sees no icon and only sets the text.
    applyColor((Color)null);
    if (iconEnabled)
    {
      this.icon = new ColorIcon(null);
      this.iconGap = 3;
      Insets margin = getMargin();
      // The left margin reserves room for the icon: gap 3, plus 3, plus icon width; e.g. a
      // 16-pixel icon gives 22.
      setMargin(new Insets(margin.top, iconGap + 3 + icon.getIconWidth(),
        margin.bottom, margin.right));
    }
    else
    {
      this.icon = null;
      this.iconGap = 0;
    }
    // Keeps the minimum width at least 40 pixels.
    setMinimumSize(new Dimension(Math.max(getMinimumSize().width, 40), getMinimumSize().height));
  }
  
  // javadoc inherited
  public void setText(String value)
  {
    // Text is parsed to a color and formatted again, so the field shows the converter's form.
    applyColor((Color)this.colorSource.parse(value, Color.class));
  }
  
  /**
   * show a color value:
   *
   * the icon and the text are updated
   *
   * @param value Color value
   */
  void applyColor(Color value)
  {
    if (this.icon != null)
    {
      this.icon.setColor(value);
    }
    super.setText(this.colorSource.format(value, Color.class));
  }
  
  // javadoc inherited
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (this.icon != null)
    {
      // Drawn after the text at x = iconGap, centered vertically; e.g. height 24, icon 12 gives y
      // 6.
      this.icon.paintIcon(this, g, this.iconGap, (getHeight()-this.icon.getIconHeight())/2);
    }
  }
  
}
