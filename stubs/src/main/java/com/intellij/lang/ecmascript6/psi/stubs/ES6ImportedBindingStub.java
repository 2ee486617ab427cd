// Stand-in for the JavaScript language core: the stub of an imported default or namespace name.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;

public interface ES6ImportedBindingStub extends ES6ImportedExportedDefaultBindingStub<ES6ImportedBinding> {
  boolean isNamespaceImport();
}
