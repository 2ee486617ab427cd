// Stand-in for the host platform: a language's provider of a hierarchy view: what it is shown for and the browser that shows it.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

public interface HierarchyProvider {
  /** The element of [dataContext] to show the hierarchy of, or null. */
  PsiElement getTarget(DataContext dataContext);

  HierarchyBrowser createHierarchyBrowser(PsiElement target);

  /** Called when [hierarchyBrowser] is shown. */
  void browserActivated(HierarchyBrowser hierarchyBrowser);
}
