// Stand-in for the host platform: removes unused imports of a file and sorts the others (Optimize Imports).
package com.intellij.lang;

import com.intellij.psi.PsiFile;

public interface ImportOptimizer {
  boolean supports(PsiFile file);

  /** Works out the change now; the runnable returned applies it in a write action. */
  Runnable processFile(PsiFile file);
}
