// Stand-in for the host platform: whether an element lies in a search scope.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

public final class PsiSearchScopeUtil {
  private PsiSearchScopeUtil() {
  }

  /** Whether the file of [element] is in [scope]; an element of no file, made in memory, is in every scope. */
  public static boolean isInScope(SearchScope scope, PsiElement element) {
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file == null || scope.contains(file);
  }
}
