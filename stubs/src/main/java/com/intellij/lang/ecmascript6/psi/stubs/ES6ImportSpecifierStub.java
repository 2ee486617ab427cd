// Stand-in for the JavaScript language core: the stub of an import specifier.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;

public interface ES6ImportSpecifierStub extends ES6ImportExportSpecifierStub<ES6ImportSpecifier> {
  ES6ImportExportSpecifier.ImportExportSpecifierKind getSpecifierKind();
}
