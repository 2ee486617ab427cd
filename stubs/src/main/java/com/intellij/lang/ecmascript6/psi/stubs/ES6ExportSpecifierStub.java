// Stand-in for the JavaScript language core: the stub of an export specifier.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;

public interface ES6ExportSpecifierStub extends ES6ImportExportSpecifierStub<ES6ExportSpecifier> {
}
