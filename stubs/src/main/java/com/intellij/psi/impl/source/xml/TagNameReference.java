// Stand-in for the host platform: the reference of a tag's name, in its start or its end tag.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class TagNameReference implements PsiReference {
  private final PsiElement myElement;
  private final TextRange myRange;
  private final boolean myStartTagFlag;

  public TagNameReference(PsiElement element, TextRange range, boolean startTagFlag) {
    myElement = element;
    myRange = range;
    myStartTagFlag = startTagFlag;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  /** No tag descriptors here: a tag name declares nothing to resolve to. */
  @Override
  public PsiElement resolve() {
    return null;
  }

  /** Whether the name is the start tag's. */
  public boolean isStartTagFlag() {
    return myStartTagFlag;
  }
}
