// Stand-in for the JavaScript language core: the stub of any variable.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVariable;

public interface JSVariableStubBase<T extends JSVariable> extends JSQualifiedObjectStub<T> {
  boolean isConst();

  boolean hasInitializer();

  boolean hasOwnInitializer();

  boolean keepsInitializerStub();

  boolean hasBlockScope();
}
