// Stand-in for the host platform: the find-usages-in-file action, here only its enablement rule.
package com.intellij.find.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.usages.UsageView;

public final class FindUsagesInFileAction {
  private FindUsagesInFileAction() {
  }

  /** Enables [e]'s action where there is a project and something to find the usages of. */
  public static void updateFindUsagesAction(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && e.getData(UsageView.USAGE_TARGETS_KEY) != null);
  }
}
