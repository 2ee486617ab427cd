// Stand-in for the JavaScript language core: a TypeScript class expression.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptClassExpression extends TypeScriptClass {
}
