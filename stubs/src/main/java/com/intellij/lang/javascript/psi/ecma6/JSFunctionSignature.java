// Stand-in for the JavaScript language core: a function written as a signature, without a body.
package com.intellij.lang.javascript.psi.ecma6;

public interface JSFunctionSignature extends com.intellij.lang.javascript.psi.JSFunction {
}
