package app.swing.widgets;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A collection of public static fields that correspond to the grid bag layout constants found in
 * {@link java.awt.GridBagConstraints}. Don't change the values unless you know what you are doing.
 *
 */
class GridBagSpec {

  /**
   * Specifies that a component is the next-to-last component in its column or row (gridwidth,gridheight),
   * or that a component be placed next to the previously added component (gridx,gridy).
   */
  public static final int RELATIVE=-1;

  /**
   * Specifies that a component is the last one in its column or row (gridwidth,gridheight), or that a
   * component use all remaining space in a direction (gridheight, gridwidth).
   */
  public static final int REMAINDER=0;

  /**
   * Do not resize the component.
   */
  public static final int FILL_NONE=0;

  /**
   * Fill the available area.
   */
  public static final int FILL_BOTH=1;

  /**
   * Fill the available horizontal space.
   */
  public static final int FILL_HORIZONTAL=2;

  /**
   * Fill the available vertical space.
   */
  public static final int FILL_VERTICAL=3;

  /**
   * Put the component in the center.
   */
  public static final int ANCHOR_CENTER=10;

  /**
   * Put the component on the top, but do not stretch it horizontally.
   */
  public static final int ANCHOR_NORTH=11;

  /**
   * Put the component on the top-right corner.
   */
  public static final int ANCHOR_NORTHEAST=12;

  /**
   * Put the component on the right side, but do not stretch it vertically.
   */
  public static final int ANCHOR_EAST=13;

  /**
   * Put the component on the bottom-right corner.
   */
  public static final int ANCHOR_SOUTHEAST=14;

  /**
   * Put the component on the bottom, but do not stretch it horizontally.
   */
  public static final int ANCHOR_SOUTH=15;

  /**
   * Put the component on the bottom-left corner.
   */
  public static final int ANCHOR_SOUTHWEST=16;

  /**
   * Put the component on the left side, but do not stretch it vertically.
   */
  public static final int ANCHOR_WEST=17;

  /**
   * Put the component on the top-left corner.
   */
  public static final int ANCHOR_NORTHWEST=18;

  /**
   * Each ALT name has the same value as the plain anchor it is assigned from, so the two are
   * interchangeable.
   */
  public static final int ANCHOR_NORTH_ALT=GridBagSpec.ANCHOR_NORTH;
  public static final int ANCHOR_SOUTH_ALT=GridBagSpec.ANCHOR_SOUTH;
  public static final int ANCHOR_WEST_ALT=GridBagSpec.ANCHOR_WEST;
  public static final int ANCHOR_EAST_ALT=GridBagSpec.ANCHOR_EAST;
  public static final int ANCHOR_NORTHWEST_ALT=GridBagSpec.ANCHOR_NORTHWEST;
  public static final int ANCHOR_NORTHEAST_ALT=GridBagSpec.ANCHOR_NORTHEAST;
  public static final int ANCHOR_SOUTHWEST_ALT=GridBagSpec.ANCHOR_SOUTHWEST;
  public static final int ANCHOR_SOUTHEAST_ALT=GridBagSpec.ANCHOR_SOUTHEAST;

  /**
   * The layout values, with the same meaning as in {@link GridBagConstraints}.
   */
  public int gridx=GridBagSpec.RELATIVE;
  /**
   * Both default to RELATIVE, so the component goes next to the previously added one.
   */
  public int gridy=GridBagSpec.RELATIVE;

  /**
   * By default a component spans a single cell in each direction.
   */
  public int gridwidth=1;
  public int gridheight=1;

  /**
   * Zero weights mean this component gets none of the extra space.
   */
  public double weightx=0;
  public double weighty=0;

  public int anchor=GridBagSpec.ANCHOR_CENTER;
  public int fill=GridBagSpec.FILL_NONE;

  /**
   * Each default instance gets its own zero Insets. The full constructor stores the passed Insets
   * reference as given.
   */
  public Insets insets=new Insets(0, 0, 0, 0);

  public int ipadx=0;
  public int ipady=0;

  /**
   * These defaults equal those of a no-argument GridBagConstraints.
   */
  public GridBagSpec() {
    super();
  }

  /**
   * Parameters come in the same order as the GridBagConstraints constructor, which toConstraints
   * relies on.
   */
  public GridBagSpec(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
    int anchor, int fill, Insets insets, int ipadx, int ipady) {
    this.gridx=gridx;
    this.gridy=gridy;
    this.gridwidth=gridwidth;
    this.gridheight=gridheight;
    this.fill=fill;
    this.ipady=ipady;
    this.ipadx=ipadx;
    this.insets=insets;
    this.anchor=anchor;
    this.weightx=weightx;
    this.weighty=weighty;
  }

  /**
   * Builds new constraints on every call, but they share this spec's Insets object.
   */
  GridBagConstraints toConstraints() {
    return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
      insets, ipadx, ipady);
  }
}
