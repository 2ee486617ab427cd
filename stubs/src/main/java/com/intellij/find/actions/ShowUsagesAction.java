// Stand-in for the host platform: the show-usages action, which lists the usages of the event's target in a popup
// over the editor; there is no editor window here, so no popup shows.
package com.intellij.find.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ShowUsagesAction {
  private ShowUsagesAction() {
  }

  public static void performShowUsagesAction(AnActionEvent e) {
  }
}
