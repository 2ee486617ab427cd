// Stand-in for the JavaScript language core: the stub of an export declaration.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ExportDeclarationStub extends JSStubElement<ES6ExportDeclaration> {
  boolean isExportAll();
}
