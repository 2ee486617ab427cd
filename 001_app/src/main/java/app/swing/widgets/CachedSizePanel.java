package app.swing.widgets;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel which is a validate root and calculates its minimum and preferred sizes once only, keeping
 * them until a new preferred size is set.
 *
 */
final class CachedSizePanel extends JPanel {

  private Dimension minimumSizeCache;
  private Dimension preferredSizeCache;

  public CachedSizePanel() {
    super();
  }

  public CachedSizePanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  public CachedSizePanel(LayoutManager layout) {
    super(layout);
  }

  public CachedSizePanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  /**
   * Returning true makes revalidation stop at this panel instead of its ancestors.
   */
  public boolean isValidateRoot() {
    return true;
  }

  /**
   * The first computed minimum size is kept and never recomputed. Callers get the cached object
   * itself, so they must not change it.
   */
  public Dimension getMinimumSize() {
    if(minimumSizeCache==null)
      minimumSizeCache=super.getMinimumSize();
    return minimumSizeCache;
  }

  public Dimension getMaximumSize() {
    return super.getMaximumSize();
  }

  /**
   * Computed once and kept until setPreferredSize clears it.
   */
  public Dimension getPreferredSize() {
    if(preferredSizeCache==null)
      preferredSizeCache=super.getPreferredSize();
    return preferredSizeCache;
  }

  public void setPreferredSize(Dimension preferredSize) {
    // The cache is cleared first, so the next getPreferredSize reads the newly set size.
    preferredSizeCache=null;
    super.setPreferredSize(preferredSize);
  }
}
