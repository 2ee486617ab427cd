// Stand-in for the JavaScript language core: helpers for reference expressions.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JSReferenceUtil {
  private JSReferenceUtil() { }

  /** The range of [element]'s text within it, without the quotes around it when it is quoted. */
  public static com.intellij.openapi.util.TextRange getRangeWithoutQuotes(com.intellij.psi.PsiElement element) {
    return com.intellij.psi.ElementManipulators.getValueTextRange(element);
  }

  /**
   * The names of a qualified reference from the outermost qualifier, `a.b.c` giving [a, b, c]; empty
   * when a qualifier is not a plain reference or there are more than maxLength names. The list can
   * be changed.
   */
  public static List<String> getReferenceComponents(JSReferenceExpression expression, int maxLength) {
    List<String> components = new ArrayList<>();
    JSExpression current = expression;
    while (current != null) {
      if (!(current instanceof JSReferenceExpression reference) || reference.getReferenceName() == null
          || components.size() == maxLength) {
        return new ArrayList<>();
      }
      components.add(reference.getReferenceName());
      current = reference.getQualifier();
    }
    Collections.reverse(components);
    return components;
  }
}
