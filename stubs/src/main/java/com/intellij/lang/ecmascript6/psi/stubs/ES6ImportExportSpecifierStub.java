// Stand-in for the JavaScript language core: the stub of an import or export specifier.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6ImportExportSpecifierStub<T extends ES6ImportExportSpecifier> extends JSStubElement<T> {
  String getReferencedName();

  boolean isDefault();
}
