/*
 * Stub for an imported binding that adds a namespace-import flag on top of
 * JSNamedObjectStubBase.FLAGS_STRUCTURE. The flag is written from the PSI when the stub is built
 * and decoded by isNamespaceImport. Indexing records the binding's local name in
 * ES6ImportDeclarationPartIndex, the same index that import specifiers fill. Namespace imports,
 * empty names and declarations rejected by isDeclarationAcceptable are left out.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportedBindingImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedBindingStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6ImportedBindingStubImpl extends ES6ImportedExportedDefaultBindingStubImpl<ES6ImportedBinding> implements ES6ImportedBindingStub {
  private static final BooleanStructureElement IS_NAMESPACE = new BooleanStructureElement();
  /**
   * Built on the named-object layout, so the existing named-object flags keep their positions and
   * IS_NAMESPACE is added after them.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSNamedObjectStubBase.FLAGS_STRUCTURE, IS_NAMESPACE);

  public ES6ImportedBindingStubImpl(ES6ImportedBinding psi, StubElement parent) {
    // writeFlag starts from 0 and sets only IS_NAMESPACE; the parent constructor receives the
    // result.
    super(psi, parent, (JSElementType)JSElementTypesImpl.IMPORTED_BINDING, writeFlag(0, FLAGS_STRUCTURE, IS_NAMESPACE, psi.isNamespaceImport()));
  }

  public ES6ImportedBindingStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.IMPORTED_BINDING);
  }

  @Override
  public ES6ImportedBinding createPsi() {
    return new ES6ImportedBindingImpl(this);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public boolean isNamespaceImport() {
    // Decoded with the layout returned by getFlagsStructure, the same one used when writing.
    return readFlag(IS_NAMESPACE);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);

    // A namespace binding is never indexed here, even when it has a name.
    if (isNamespaceImport()) {
      return;
    }

    String localNameText = getName();
    // Null or empty names are skipped, so no empty key is ever recorded.
    if (StringUtil.isEmpty(localNameText)) {
      return;
    }

    // The declaration comes from the PSI, not from stub data.
    ES6ImportDeclaration importDeclarationPsi = ((ES6ImportedBinding)getPsi()).getDeclaration();
    if (!ES6ImportDeclarationPartIndex.isDeclarationAcceptable(importDeclarationPsi)) {
      return;
    }

    // Keyed by the local name, which is the same key the specifier stub uses.
    sink.occurrence(ES6ImportDeclarationPartIndex.KEY, localNameText);
  }
}
