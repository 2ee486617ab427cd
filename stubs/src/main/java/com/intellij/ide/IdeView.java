// Stand-in for the host platform: a view of folders that new elements are created in.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

public interface IdeView {
  PsiDirectory[] getDirectories();

  /** The one folder of the view; with none or several, none. */
  default PsiDirectory getOrChooseDirectory() {
    PsiDirectory[] directories = getDirectories();
    return directories.length == 1 ? directories[0] : null;
  }

  /** Selects a new element in the view; the stand-in host shows no view. */
  default void selectElement(PsiElement element) {
  }
}
