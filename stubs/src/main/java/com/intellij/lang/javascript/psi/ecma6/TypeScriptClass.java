// Stand-in for the JavaScript language core: a TypeScript class.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptClass extends JSClass {
  boolean isNamespaceExplicitlyDeclared();
}
