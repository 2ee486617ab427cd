// Stand-in for the host platform: the style of a text fragment (plain or greyed).
package com.intellij.ui;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(false);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(true);
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(false);
  public static final SimpleTextAttributes GRAYED_SMALL_ATTRIBUTES = new SimpleTextAttributes(true);

  private final boolean myGrayed;

  private SimpleTextAttributes(boolean grayed) {
    myGrayed = grayed;
  }

  public boolean isGrayed() {
    return myGrayed;
  }
}
