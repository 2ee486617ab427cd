/*
 * Variable stub for class fields: it extends JSVariableStubImpl with one extra flag marking
 * private names. FLAGS_STRUCTURE appends IS_PRIVATE_NAME_FLAG to the parent's structure, and
 * getFlagsStructure returns it so readFlag can find the added bit. The overrides keep fields out
 * of qualified-name indexing and report them as never exported.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6FieldImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSVariableStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6FieldStubImpl extends JSVariableStubImpl {
  private static final BooleanStructureElement IS_PRIVATE_NAME_FLAG = new BooleanStructureElement();
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSVariableStubImpl.FLAGS_STRUCTURE, IS_PRIVATE_NAME_FLAG);

  public ES6FieldStubImpl(JSVariable element, final StubElement parent, @NotNull JSElementType<JSVariable> elementType) {
    // The private-name bit is computed from the PSI before super runs and is passed as the
    // starting flags value.
    super(element, parent, elementType, writeFlag(0, FLAGS_STRUCTURE, IS_PRIVATE_NAME_FLAG, element.isPrivateName()));
  }

  public ES6FieldStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSVariable createPsi() {
    return new ES6FieldImpl(this);
  }

  public boolean isPrivateName() {
    return readFlag(IS_PRIVATE_NAME_FLAG);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    // Returning false keeps fields out of qualified-name indexing.
    return false;
  }

  @Override
  public boolean isExported() {
    // A field is never reported as exported, either plainly or as a default.
    return false;
  }

  @Override
  public boolean isExportedWithDefault() {
    return false;
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
