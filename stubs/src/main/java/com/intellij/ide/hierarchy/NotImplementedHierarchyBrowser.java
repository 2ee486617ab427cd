// Stand-in for the host platform: the view for an element that has no hierarchy to show: a label saying so.
package com.intellij.ide.hierarchy;

import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class NotImplementedHierarchyBrowser implements HierarchyBrowser {
  private final JLabel myLabel;

  public NotImplementedHierarchyBrowser(PsiElement element) {
    myLabel = new JLabel("No hierarchy for " + element);
  }

  @Override
  public JComponent getComponent() {
    return myLabel;
  }
}
