// Stand-in for the JavaScript language core: `this`.
package com.intellij.lang.javascript.psi;

public interface JSThisExpression extends JSExpression {
}
