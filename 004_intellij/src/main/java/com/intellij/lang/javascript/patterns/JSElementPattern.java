package com.intellij.lang.javascript.patterns;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.patterns.PsiElementPattern;

/**
 * A pattern of JavaScript elements of one kind, to which the subclasses add their own conditions.
 */
public class JSElementPattern<T extends JSElement, Self extends JSElementPattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected JSElementPattern(Class<T> aClass) {
    super(aClass);
  }
}
