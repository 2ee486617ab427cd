// Stand-in for the host platform: something with an icon.
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;

  Icon getIcon(@IconFlags int flags);

  /** Marks an int that holds icon flags. */
  @interface IconFlags {}
}
