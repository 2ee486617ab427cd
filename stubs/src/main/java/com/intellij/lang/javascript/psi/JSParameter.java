// Stand-in for the JavaScript language core: the PSI of JSParameter.
package com.intellij.lang.javascript.psi;

public interface JSParameter extends JSVariable, JSParameterListElement {
  JSParameter[] EMPTY_ARRAY = new JSParameter[0];

  /** As a variable gives it. */
  @Override
  default JSExpression getInitializer() {
    return JSVariable.super.getInitializer();
  }

  /** As a variable gives it. */
  @Override
  default JSExpression getInitializerOrStub() {
    return JSVariable.super.getInitializerOrStub();
  }

  /** As a variable gives it. */
  @Override
  default com.intellij.psi.PsiElement getTypeElement() {
    return JSVariable.super.getTypeElement();
  }

  /** As a variable gives it. */
  @Override
  default JSType getJSType() {
    return JSVariable.super.getJSType();
  }

  boolean isRest();

  boolean isOptional();

  boolean isDecoratorRest();

  /** The variable's name. */
  @Override
  default String getName() {
    return JSVariable.super.getName();
  }

  /** The function whose parameter list holds this parameter, or null. */
  default JSFunction getDeclaringFunction() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSFunction.class);
  }
}
