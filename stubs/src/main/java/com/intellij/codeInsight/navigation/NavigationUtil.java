// Stand-in for the host platform: navigation helpers.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;

public final class NavigationUtil {
  private NavigationUtil() {
  }

  /** Closes [popup] when indexing starts; nothing indexes here, so it closes only one opened while the project is dumb. */
  public static void hidePopupIfDumbModeStarts(JBPopup popup, Project project) {
    if (DumbService.isDumb(project)) popup.cancel();
  }
}
