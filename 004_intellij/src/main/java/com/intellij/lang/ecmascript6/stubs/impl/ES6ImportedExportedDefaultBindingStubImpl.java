/*
 * Abstract stub shared by default import and export bindings. It adds no state or behaviour of its
 * own and forwards both ways of building a stub, from a live PSI element or from a stub stream,
 * straight to the named-object stub base.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class ES6ImportedExportedDefaultBindingStubImpl<PsiT extends JSNamedElement> extends JSNamedObjectStubBase<PsiT>
  implements ES6ImportedExportedDefaultBindingStub<PsiT> {

  /**
   * Builds the stub from a live PSI element; the flags are passed through unchanged, so the caller
   * decides which flag bits are set.
   */
  public ES6ImportedExportedDefaultBindingStubImpl(PsiT psiElement, StubElement parent, @NotNull JSElementType<? super PsiT> elementType, int flags) {
    super(psiElement, parent, elementType, flags);
  }

  /**
   * Rebuilds the stub from serialized data; all reading is left to the base constructor, and this
   * class adds no fields of its own.
   */
  public ES6ImportedExportedDefaultBindingStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }
}
