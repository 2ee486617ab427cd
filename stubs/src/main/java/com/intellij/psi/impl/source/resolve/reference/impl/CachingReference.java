// Stand-in for the host platform: the manipulator that changes a reference's element text.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.ElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

public final class CachingReference {
  private CachingReference() {
  }

  /** No manipulator is registered here (there is no parser to rebuild the changed text), so none is found. */
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) throws IncorrectOperationException {
    throw new IncorrectOperationException("No manipulator for " + element + ": its text cannot be changed here");
  }
}
