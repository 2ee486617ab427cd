// Stand-in for the JavaScript language core: completion of the names of new declarations.
package com.intellij.lang.javascript.completion;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.psi.PsiElement;

public final class JSVariableNameCompletionContributor {
  private JSVariableNameCompletionContributor() {
  }

  /** The declaration whose name [position] is, or null when it names none. */
  public static PsiElement getNameParent(PsiElement position) {
    PsiElement parent = position.getParent();
    return parent instanceof JSNamedElement named && named.getNameIdentifier() == position ? parent : null;
  }
}
