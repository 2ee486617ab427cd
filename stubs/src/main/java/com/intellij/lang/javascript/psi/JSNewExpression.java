// Stand-in for the JavaScript language core: the PSI of JSNewExpression.
package com.intellij.lang.javascript.psi;

public interface JSNewExpression extends JSImplicitElementProvider, JSCallLikeExpression {
}
