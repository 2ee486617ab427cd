// Stand-in for the host platform: the platform's own icons. The host's images are not here: each is blank.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface PlatformIcons {
  Icon INTERFACE_ICON = new ImageIcon();
  Icon XML_TAG_ICON = new ImageIcon();
  Icon PROPERTY_ICON = new ImageIcon();
  Icon VARIABLE_READ_ACCESS = new ImageIcon();
  Icon VARIABLE_WRITE_ACCESS = new ImageIcon();
}
