/*
 * Stub for an exported default binding with no fields or indexing of its own; everything is
 * inherited from ES6ImportedExportedDefaultBindingStubImpl. createPsi wraps the stub in
 * ES6ExportedDefaultBindingImpl.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportedDefaultBindingImpl;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ES6ExportedDefaultBindingStubImpl extends ES6ImportedExportedDefaultBindingStubImpl<ES6ExportedDefaultBinding> {
  public ES6ExportedDefaultBindingStubImpl(ES6ExportedDefaultBinding element, StubElement parent) {
    // The element type constant is cast to JSElementType to fit the base constructor, and 0 passes
    // no flag bits.
    super(element, parent, (JSElementType)JSElementTypesImpl.EXPORTED_DEFAULT_BINDING, 0);
  }

  public ES6ExportedDefaultBindingStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.EXPORTED_DEFAULT_BINDING);
  }

  @Override
  public ES6ExportedDefaultBinding createPsi() {
    return new ES6ExportedDefaultBindingImpl(this);
  }
}
