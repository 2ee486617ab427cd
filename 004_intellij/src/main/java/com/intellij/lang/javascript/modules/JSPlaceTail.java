package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;

/**
 * A member access such as `a.b` that becomes its member name alone (`b`) once that name is imported.
 */
public class JSPlaceTail {
  private final @NotNull SmartPsiElementPointer<PsiElement> myPlace;
  private final @NotNull String myName;

  public JSPlaceTail(@NotNull SmartPsiElementPointer<PsiElement> place, @NotNull String name) {
    myPlace = place;
    myName = name;
  }

  /** Replaces the access with the name; nothing when it is gone. */
  public void replace() {
    // After edits the pointer may have lost its element, or point at something other than an
    // expression; then nothing is replaced.
    if (myPlace.getElement() instanceof JSExpression expression && expression.isValid()) {
      // The name is parsed in the context of the old expression, so `a.b` becomes `b` in the same
      // language.
      JSChangeUtil.replaceExpression(expression, JSPsiElementFactory.createJSExpression(myName, expression));
    }
  }
}
