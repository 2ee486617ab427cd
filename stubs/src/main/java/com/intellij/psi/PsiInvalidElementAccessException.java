// Stand-in for the host platform: thrown when an element is used after the tree it was in has changed.
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
  public PsiInvalidElementAccessException(PsiElement element) {
    super("Element is no longer valid: " + element);
  }
}
