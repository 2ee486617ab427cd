// Stand-in for the JavaScript language core: the stub of a TypeScript import statement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;

public interface TypeScriptImportStatementStub extends JSQualifiedObjectStub<TypeScriptImportStatement> {
  boolean isTypeImport();
}
