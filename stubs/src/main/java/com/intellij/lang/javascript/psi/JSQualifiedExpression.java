// Stand-in for the JavaScript language core: an expression with a qualifier, such as `a.b`.
package com.intellij.lang.javascript.psi;

public interface JSQualifiedExpression extends JSExpression, JSElvisOwner {
  JSExpression getQualifier();
}
