// Stand-in for the host platform: a popup list of choices. The stand-in host has no window, so
// showing it shows nothing.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;

public interface ListPopup {
  default void showCenteredInCurrentWindow(Project project) {
  }
}
