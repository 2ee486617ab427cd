// Stand-in for the host platform: what an action that changes PSI may ask of the command being built.
package com.intellij.modcommand;

public interface ModPsiUpdater {
  /** The copy of [element] that the command changes: the PSI is changed in place here, so the element itself. */
  default <E extends com.intellij.psi.PsiElement> E getWritable(E element) {
    return element;
  }
}
