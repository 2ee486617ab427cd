// Stand-in for the JavaScript language core: a TypeScript interface as a class of the structure, whose members it declares.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptInterfaceClass extends TypeScriptInterface {
}
