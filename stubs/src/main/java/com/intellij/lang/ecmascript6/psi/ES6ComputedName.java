// Stand-in for the JavaScript language core: a computed property name, `[expr]`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ComputedName extends JSElement {
  boolean isExpressionNumericLiteral();

  String getExpressionAsPropertyName();

  String getExpressionAsReferenceName();
}
