/*
 * Stub for a named-imports clause, so the import list can be kept in the stub tree and turned back
 * into PSI without parsing the file. One constructor captures a live element, the other restores
 * from a stub stream, and createPsi builds the matching PSI from either.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.impl.ES6NamedImportsImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamedImportsStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6NamedImportsStubImpl extends JSStubBase<ES6NamedImports> implements ES6NamedImportsStub {
  public ES6NamedImportsStubImpl(ES6NamedImports psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public ES6NamedImportsStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public ES6NamedImports createPsi() {
    // The element type is fixed to NAMED_IMPORTS rather than taken from the type given to the
    // constructor. Any stub of this class therefore yields the same PSI kind, whichever type it
    // was built with.
    return new ES6NamedImportsImpl(this, JSElementTypes.NAMED_IMPORTS);
  }
}
