// Stand-in for the JavaScript language core: the `from "module"` part of a declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6FromClause extends JSElement {
  /** The module text with its quotes. */
  String getReferenceText();
}
