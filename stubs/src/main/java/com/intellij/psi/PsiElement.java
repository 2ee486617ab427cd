// Stand-in for the host platform: an element of the program structure.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  ASTNode getNode();

  PsiFile getContainingFile();

  void accept(PsiElementVisitor visitor);
}
