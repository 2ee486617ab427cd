// Stand-in for the host platform: the project's count of program structure changes, moved on by each change of the tree.
package com.intellij.psi.impl;

import com.intellij.psi.util.PsiModificationTracker;

public class PsiModificationTrackerImpl extends PsiModificationTracker {
  public void treeChanged(PsiTreeChangeEventImpl event) {
    incModificationCount();
  }
}
