// Stand-in for the JavaScript language core: a TypeScript `export = x` statement.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

public interface TypeScriptExportAssignment extends JSElement, com.intellij.lang.ecmascript6.psi.JSExportAssignment {
  /** The exported expression when it is a plain reference, else null. */
  String getInitializerReference();

  JSType getJSType();
}
