// Stand-in for the JavaScript language core: a tagged template, tag`a${b}c`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6TaggedTemplateExpression extends JSExpression {
  default JSExpression getTag() {
    throw new UnsupportedOperationException("ES6TaggedTemplateExpression.getTag needs the syntax tree");
  }
}
