// Stand-in for the JavaScript language core: the PSI of TypeScriptCallSignature.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptCallSignature extends TypeScriptFunction {
}
