/*
 * Stub for a JSDoc property signature that reuses the TypeScript property-signature stub unchanged
 * for construction, storage and serialization, and differs only in createPsi. That method builds a
 * JSDocPropertySignatureImpl with the JSDOC_PROPERTY_SIGNATURE element type, so stubs of this kind
 * come back as JSDoc PSI rather than TypeScript PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptPropertySignatureStubImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDocPropertySignatureStubImpl extends TypeScriptPropertySignatureStubImpl {

  public JSDocPropertySignatureStubImpl(@NotNull final TypeScriptPropertySignature psi,
                                        @Nullable final StubElement parent,
                                        @NotNull final JSElementType<TypeScriptPropertySignature> elementType) {
    super(psi, parent, elementType);
  }

  public JSDocPropertySignatureStubImpl(final StubInputStream dataStream,
                                        final StubElement parentStub,
                                        final JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * The element type passed here is fixed and does not depend on the elementType given to either
   * constructor.
   */
  @Override
  public TypeScriptPropertySignature createPsi() {
    return new JSDocPropertySignatureImpl(this, TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE);
  }

}
