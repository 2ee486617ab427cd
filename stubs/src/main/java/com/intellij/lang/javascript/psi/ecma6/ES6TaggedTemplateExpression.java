// Stand-in for the JavaScript language core: a tagged template, tag`a${b}c`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6TaggedTemplateExpression extends JSExpression, com.intellij.lang.javascript.psi.JSCallLikeExpression {
  default JSExpression getTag() {
    // Throws in this stub, unlike the real expression, which returns the tag before the template.
    throw new UnsupportedOperationException("ES6TaggedTemplateExpression.getTag needs the syntax tree");
  }

  /** The template after the tag: the template child, or null. */
  default JSStringTemplateExpression getTemplateExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSStringTemplateExpression.class);
  }

  /** The expressions inside the template's `${...}`; the tag's first parameter takes the strings. */
  @Override
  default JSExpression[] getArguments() {
    JSStringTemplateExpression template = getTemplateExpression();
    return template == null ? JSExpression.EMPTY_ARRAY : template.getArguments();
  }

  /** The strings array fills the first parameter, so the first argument fills the second. */
  @Override
  default int getFirstArgumentIndex() {
    return 1;
  }
}
