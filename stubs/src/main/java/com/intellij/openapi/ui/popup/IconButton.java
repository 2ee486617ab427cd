// Stand-in for the host platform: an icon button of a popup's title, with its tooltip and its icon under the mouse.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;

public class IconButton {
  private final String myTooltip;
  private final Icon myIcon;
  private final Icon myHovered;

  public IconButton(String tooltip, Icon icon, Icon hovered) {
    myTooltip = tooltip;
    myIcon = icon;
    myHovered = hovered;
  }

  public String getTooltip() {
    return myTooltip;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
