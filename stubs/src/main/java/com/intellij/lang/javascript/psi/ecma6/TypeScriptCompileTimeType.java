// Stand-in for the JavaScript language core: a TypeScript declaration that exists only at compile time (an interface, a type alias).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptCompileTimeType extends JSElement {
}
