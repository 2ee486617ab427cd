// Stand-in for the JavaScript language core: the reference from a JSX tag's name to the component it names, the
// declaration of that name in the scopes around the tag.
package com.intellij.lang.javascript.frameworks.jsx.references;

import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

public class JSXTagOrComponentReference implements PsiReference {
  private final PsiElement myElement;
  private final TextRange myRange;

  public JSXTagOrComponentReference(PsiElement element, TextRange range) {
    myElement = element;
    myRange = range;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public PsiElement resolve() {
    List<PsiElement> declarations = JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(getCanonicalText(), myElement);
    return declarations.isEmpty() ? null : declarations.get(0);
  }
}
