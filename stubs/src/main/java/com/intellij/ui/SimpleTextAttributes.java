// Stand-in for the host platform: the style of a text fragment (plain or greyed).
package com.intellij.ui;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(false);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(true);
  /**
   * Not bold in this stub, unlike the platform's.
   */
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(false);
  public static final SimpleTextAttributes GRAYED_SMALL_ATTRIBUTES = new SimpleTextAttributes(true);

  public static final int STYLE_PLAIN = 0;

  private final boolean myGrayed;

  /** Text of [style] in [fgColor] (the default color when null); neither is greyed. */
  public SimpleTextAttributes(int style, java.awt.Color fgColor) {
    this(false);
  }

  private SimpleTextAttributes(boolean grayed) {
    myGrayed = grayed;
  }
}
