/*
 * Stub for a namespace export, the form that re-exports a whole module under a name. It builds on
 * the named-object stub base, so the export's name is kept with the stub, and it turns back into
 * an ES6NamespaceExportImpl on demand.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6NamespaceExport;
import com.intellij.lang.ecmascript6.psi.impl.ES6NamespaceExportImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamespaceExportStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6NamespaceExportStubImpl extends JSNamedObjectStubBase<ES6NamespaceExport> implements ES6NamespaceExportStub {
  public ES6NamespaceExportStubImpl(@NotNull ES6NamespaceExport psi, @NotNull StubElement parent, @NotNull JSElementType<ES6NamespaceExport> elementType) {
    // Flags are always zero for namespace exports, so no flag bits are set for this stub when it
    // is built from PSI.
    super(psi, parent, elementType, 0);
  }

  /**
   * On this read path parentStub is marked nullable, while the PSI-based constructor requires a
   * parent.
   */
  public ES6NamespaceExportStubImpl(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub, @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @NotNull
  @Override
  public ES6NamespaceExport createPsi() {
    // The element type is fixed to NAMESPACE_EXPORT, so the PSI kind does not depend on the type
    // used to build the stub.
    return new ES6NamespaceExportImpl(this, JSElementTypes.NAMESPACE_EXPORT);
  }
}
