// Stand-in for the host platform: something that can be shown to the user, such as a place in a file.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);

  boolean canNavigate();

  default boolean canNavigateToSource() {
    return canNavigate();
  }
}
