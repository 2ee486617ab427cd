// Stand-in for the JavaScript language core: the stub of an import declaration.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ImportDeclarationStub extends JSStubElement<ES6ImportDeclaration> {
  String getImportModuleText();

  ES6ImportExportDeclaration.ImportExportPrefixKind getImportKind();
}
