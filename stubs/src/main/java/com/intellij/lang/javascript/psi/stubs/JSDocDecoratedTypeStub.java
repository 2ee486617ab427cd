// Stand-in for the JavaScript language core: the stub of JSDocDecoratedType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;

public interface JSDocDecoratedTypeStub extends JSStubElement<JSDocDecoratedType> {
}
