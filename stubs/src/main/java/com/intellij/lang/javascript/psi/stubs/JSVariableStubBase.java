// Stand-in for the JavaScript language core: the stub of any variable.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVariable;

public interface JSVariableStubBase<T extends JSVariable> extends JSQualifiedObjectStub<T> {
  boolean isConst();

  boolean hasInitializer();

  boolean hasOwnInitializer();

  boolean keepsInitializerStub();

  boolean hasBlockScope();

  /** Whether an `export` declares the variable, which the syntax tree tells. */
  default boolean isExported() {
    throw new UnsupportedOperationException("JSVariableStubBase.isExported needs the syntax tree");
  }

  default boolean isExportedWithDefault() {
    throw new UnsupportedOperationException("JSVariableStubBase.isExportedWithDefault needs the syntax tree");
  }
}
