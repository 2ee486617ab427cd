// Stand-in for the host platform: follows the file references of an element.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public final class FileReferenceUtil {
  private FileReferenceUtil() {
  }

  /** The file that the last of the element's references resolving to a file names. */
  public static PsiFile findFile(PsiElement element) {
    if (element == null) return null;
    PsiFile file = null;
    for (PsiReference reference : element.getReferences()) {
      if (reference.resolve() instanceof PsiFile f) file = f;
    }
    return file;
  }
}
