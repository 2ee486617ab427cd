// Stand-in for the host platform: tells whether a use of an element reads it, writes it or both.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public abstract class ReadWriteAccessDetector {
  public enum Access { Read, Write, ReadWrite }

  public abstract boolean isReadWriteAccessible(PsiElement element);

  public abstract boolean isDeclarationWriteAccess(PsiElement element);

  public abstract Access getReferenceAccess(PsiElement referencedElement, PsiReference reference);

  public abstract Access getExpressionAccess(PsiElement expression);
}
