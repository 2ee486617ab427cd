// Stand-in for the host platform: a change of a PSI tree, told to its listeners.
package com.intellij.psi.impl;

import com.intellij.psi.PsiManager;

public class PsiTreeChangeEventImpl {
  private final PsiManager myManager;

  public PsiTreeChangeEventImpl(PsiManager manager) {
    myManager = manager;
  }

  public PsiManager getManager() {
    return myManager;
  }
}
