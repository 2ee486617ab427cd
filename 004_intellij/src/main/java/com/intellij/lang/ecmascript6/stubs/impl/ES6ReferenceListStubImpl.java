/*
 * Stub for an ES6 reference list, such as the types a class extends or implements. Storing and
 * reading the references is inherited from the shared reference-list stub base, and this class
 * only ties that data to the ES6 PSI implementation.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSReferenceListStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6ReferenceListStubImpl extends
                                            JSReferenceListStubBase<ES6ReferenceList> implements ES6ReferenceListStub {

  /**
   * Read path: restores the list from a stub stream; the element type must be the typed
   * ES6ReferenceList one.
   */
  public ES6ReferenceListStubImpl(final StubInputStream dataStream, final StubElement parentStub,
                                  @NotNull final JSElementType<ES6ReferenceList> type) throws IOException {
    super(dataStream, parentStub, type);
  }

  /**
   * PSI path: captures the references from a live list under the same typed element type.
   */
  public ES6ReferenceListStubImpl(ES6ReferenceList psi, StubElement parentStub, @NotNull JSElementType<ES6ReferenceList> type) {
    super(psi, parentStub, type);
  }

  @Override
  public ES6ReferenceList createPsi() {
    // Only the stub is handed to the PSI constructor; no element type is passed here, unlike most
    // stubs in this package.
    return new ES6ReferenceListImpl(this);
  }
}
