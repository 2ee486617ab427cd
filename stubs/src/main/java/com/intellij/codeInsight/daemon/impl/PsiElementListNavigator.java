// Stand-in for the host platform: navigates to one of several targets. There is no chooser popup here: a single target is
// navigated to, several are only logged.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.NavigatablePsiElement;

public final class PsiElementListNavigator {
  private PsiElementListNavigator() {
  }

  public static void openTargets(Editor editor, NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 javax.swing.ListCellRenderer<?> listRenderer) {
    if (targets.length == 1) {
      if (targets[0] instanceof com.intellij.pom.Navigatable navigatable) navigatable.navigate(true);
    }
    else if (targets.length > 1) {
      com.intellij.openapi.diagnostic.Logger.getInstance(PsiElementListNavigator.class).info(title + ": " + targets.length + " targets, no chooser here");
    }
  }
}
