// Stand-in for the JavaScript language core: the stub of the braces of an import.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;

public interface ES6NamedImportsStub extends JSStubElement<ES6NamedImports> {
}
