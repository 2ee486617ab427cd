// Stand-in for the JavaScript language core: a statement that exports one value of its module, `export default x` or `export = x`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSExportAssignment extends JSElement {
  /** The exported expression when it is a plain reference, else null. */
  String getInitializerReference();
}
