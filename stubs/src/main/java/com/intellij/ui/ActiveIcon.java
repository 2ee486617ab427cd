// Stand-in for the host platform: an icon with its look for an active and an inactive window.
package com.intellij.ui;

import javax.swing.Icon;

public class ActiveIcon {
  private final Icon regular;
  private final Icon inactive;

  public ActiveIcon(Icon regular, Icon inactive) {
    this.regular = regular;
    this.inactive = inactive;
  }

  public Icon getRegular() {
    return regular;
  }

  public Icon getInactive() {
    return inactive;
  }
}
