/*
 * Stub for a TypeScript parameter that adds two booleans, optional and type rest, to the flags
 * from the JavaScript parameter stub. The PSI constructor computes them, and the stream
 * constructor leaves reading to the base. The two accessors decode them through the extended
 * layout that getFlagsStructure returns.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptParameterStubImpl extends JSParameterStubImpl implements TypeScriptParameterStub {
  private static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_TYPE_REST_FLAG = new BooleanStructureElement();
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSParameterStubImpl.FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, IS_TYPE_REST_FLAG);

  public TypeScriptParameterStubImpl(JSParameter clazz, StubElement parent) {
    // Each writeFlag call starts from 0 and sets one bit, and OR combines them. The type-rest bit
    // is taken from the PSI's isDecoratorRest() value. The element type is fixed to
    // TYPESCRIPT_PARAMETER.
    super(clazz, parent, TypeScriptElementTypes.TYPESCRIPT_PARAMETER,
          writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, clazz.isOptional()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_TYPE_REST_FLAG, clazz.isDecoratorRest()));
  }

  public TypeScriptParameterStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TypeScriptElementTypes.TYPESCRIPT_PARAMETER);
  }

  @Override
  public JSParameter createPsi() {
    return new TypeScriptParameterImpl(this);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public boolean isTypeRest() {
    return readFlag(IS_TYPE_REST_FLAG);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL_FLAG);
  }
}
