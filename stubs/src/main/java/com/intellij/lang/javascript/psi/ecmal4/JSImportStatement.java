// Stand-in for the JavaScript language core: an import statement of the ECMAScript 4 dialect.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSImportStatement extends JSElement {
  String getImportText();
}
