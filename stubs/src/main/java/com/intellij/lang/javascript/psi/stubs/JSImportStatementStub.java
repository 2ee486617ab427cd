// Stand-in for the JavaScript language core: the stub of an ECMAScript 4 import statement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;

public interface JSImportStatementStub extends JSStubElement<JSImportStatement> {
  String getImportText();
}
