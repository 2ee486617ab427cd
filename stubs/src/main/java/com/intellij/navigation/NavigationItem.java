// Stand-in for the host platform: a named item that can be shown in a list and navigated to.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
  String getName();

  ItemPresentation getPresentation();
}
