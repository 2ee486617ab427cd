// Stand-in for the JavaScript language core: the stub of JSImplicitElementProvider.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSImplicitElementProviderStub<T extends JSElement> extends JSStubElement<T> {
  JSElementIndexingDataStructure getIndexingDataStructure();
}
