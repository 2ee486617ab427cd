package app.swing.widgets;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

/**
 * A model for the color combo box.
 */
class ColorHistoryModel extends DefaultComboBoxModel {

  /**
   * Upper limit on the number of colors kept.
   */
  private int maxSize;
  /**
   * Mirrors the number of colors in the list.
   */
  private int count;

  public ColorHistoryModel(int maxSize) {
    this.maxSize=maxSize;
  }

  public ColorHistoryModel(int maxSize, Collection colors) {
    this(maxSize);

    for(Iterator i=colors.iterator(); i.hasNext();) {
      addColor((Color)i.next());
    }
  }

  /**
   * Adds a color to the list.
   * @return the color count after insertion
   */
  public int addColor(Color color) {

    // Remove a previous instance of the same color
    if(getIndexOf(color) >= 0) {
      removeElement(color);
      count--;
    }

    count++;
    // Remove the oldest entry at the start if needed to keep the list the correct size
    if(count==maxSize + 1) {
      removeElementAt(0);
      count--;
    }

    if(count >= getSize())
      addElement(color);
    else
      replaceColorAt(count, color);

    return count;
  }

  public void replaceColorAt(int index, Color color) {
    removeElementAt(index);
    insertElementAt(color, index);
  }

  public Color getColorAt(int index) {
    return (Color)getElementAt(index);
  }

  public int getMaxSize() {
    return maxSize;
  }

  public void setMaxSize(int maxSize) {
    this.maxSize=maxSize;
  }
}
