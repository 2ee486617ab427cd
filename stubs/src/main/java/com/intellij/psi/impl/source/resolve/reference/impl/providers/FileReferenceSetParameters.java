// Stand-in for the host platform: what a file reference set is made of: the path text and the element it is written in.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;

public final class FileReferenceSetParameters {
  private final String myPathString;
  private final PsiElement myElement;

  public FileReferenceSetParameters(String pathString, PsiElement element) {
    myPathString = pathString;
    myElement = element;
  }

  public String getPathString() {
    return myPathString;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
