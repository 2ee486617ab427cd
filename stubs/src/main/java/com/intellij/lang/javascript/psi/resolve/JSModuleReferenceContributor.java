// Stand-in for the JavaScript language core: a registered source of references in module paths.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;

public interface JSModuleReferenceContributor {
  PsiReference[] getCommonJSModuleReferences(String unquotedEscapedText, PsiElement host, int offset, PsiReferenceProvider provider);

  PsiReference[] getAllReferences(String unquotedEscapedText, PsiElement host, int offset, PsiReferenceProvider provider);
}
