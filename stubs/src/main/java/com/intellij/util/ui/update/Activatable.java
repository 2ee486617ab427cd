// Stand-in for the host platform: told when a component is shown and hidden.
package com.intellij.util.ui.update;

public interface Activatable {
  default void showNotify() {
  }
}
