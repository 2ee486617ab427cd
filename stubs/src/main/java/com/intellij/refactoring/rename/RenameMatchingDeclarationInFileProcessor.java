// Stand-in for the host platform: a rename processor that knows the declaration a file is named after.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface RenameMatchingDeclarationInFileProcessor {
  PsiElement findMatchingDeclaration(PsiFile file);
}
