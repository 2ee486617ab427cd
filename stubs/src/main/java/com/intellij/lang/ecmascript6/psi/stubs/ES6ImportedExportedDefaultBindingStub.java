// Stand-in for the JavaScript language core: the stub of an imported or exported default name.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface ES6ImportedExportedDefaultBindingStub<T extends JSNamedElement> extends JSNamedObjectStub<T> {
}
