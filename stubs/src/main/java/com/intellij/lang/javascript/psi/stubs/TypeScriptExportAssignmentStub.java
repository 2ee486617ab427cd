// Stand-in for the JavaScript language core: the stub of a TypeScript `export = x` statement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.stubs.impl.JSTypeHolderOwner;

public interface TypeScriptExportAssignmentStub extends JSStubElement<TypeScriptExportAssignment>, JSTypeHolderOwner {
  String getExpressionAsIdentifier();
}
