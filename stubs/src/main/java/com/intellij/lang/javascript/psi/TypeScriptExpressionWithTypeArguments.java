// Stand-in for the JavaScript language core: an expression with type arguments, `f<string>` or `new C<number>` without a call.
package com.intellij.lang.javascript.psi;

public interface TypeScriptExpressionWithTypeArguments extends JSExpression {
}
