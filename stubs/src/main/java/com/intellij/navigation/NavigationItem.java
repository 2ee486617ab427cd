// Stand-in for the host platform: a named item that can be shown in a list and navigated to.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
  String getName();

  /** How the item is shown in a list; the stand-in host shows no lists. */
  default ItemPresentation getPresentation() {
    return null;
  }

  /** Opens the item in an editor; there are no editors to open here. */
  @Override
  default void navigate(boolean requestFocus) {
  }

  @Override
  default boolean canNavigate() {
    return false;
  }
}
