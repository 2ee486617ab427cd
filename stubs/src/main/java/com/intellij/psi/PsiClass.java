// Stand-in for the host platform: a class of the program.
package com.intellij.psi;

import com.intellij.lang.Language;

public interface PsiClass extends PsiElement {
  String getName();

  String getQualifiedName();

  Language getLanguage();

  boolean isValid();
}
