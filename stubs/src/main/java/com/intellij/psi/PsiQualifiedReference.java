// Stand-in for the host platform: a reference with an optional qualifier before its name.
package com.intellij.psi;

public interface PsiQualifiedReference {
  PsiElement getQualifier();

  String getReferenceName();
}
