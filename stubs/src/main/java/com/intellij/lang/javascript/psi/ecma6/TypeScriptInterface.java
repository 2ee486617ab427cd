// Stand-in for the JavaScript language core: the PSI of TypeScriptInterface.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptInterface extends JSClass {
  boolean isNamespaceExplicitlyDeclared();
}
