// Stand-in for the JavaScript language core: the references that JavaScript literals carry.
package com.intellij.javascript;

import com.intellij.psi.PsiElement;

public final class JavaScriptReferenceContributor {
  private JavaScriptReferenceContributor() {
  }

  public static final class Holder {
    /** The string literal that a `require('...')` call takes, which names a module. */
    public static final com.intellij.patterns.PsiElementPattern.Capture<com.intellij.lang.javascript.psi.JSLiteralExpression> REQUIRE_ARG_PLACE =
      com.intellij.patterns.PlatformPatterns.psiElement(com.intellij.lang.javascript.psi.JSLiteralExpression.class).with((literal, context) ->
        literal.getParent() instanceof com.intellij.lang.javascript.psi.JSArgumentList arguments &&
        arguments.getParent() instanceof com.intellij.lang.javascript.psi.JSCallExpression call &&
        call.getMethodExpression() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression method &&
        method.getQualifier() == null && "require".equals(method.getReferenceName()));

    private Holder() {
    }
  }

  /** Whether [element] is a place whose literal names CSS classes; the core gives JavaScript literals no CSS references here, so none is. */
  public static boolean isAcceptableCssLiteralPlace(PsiElement element, boolean checkProperty) {
    return false;
  }
}
