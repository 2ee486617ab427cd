// Stand-in for the JavaScript language core: `super`.
package com.intellij.lang.javascript.psi;

public interface JSSuperExpression extends JSExpression {
}
