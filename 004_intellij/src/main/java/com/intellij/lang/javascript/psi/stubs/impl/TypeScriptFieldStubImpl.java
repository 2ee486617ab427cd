/*
 * Field stub that adds optional and private-name flags on top of the variable stub's flags. It
 * writes no extra stream data, so the flags alone carry these two facts and the getters decode
 * them. Subclasses pass their own child flags in and extend FLAGS_STRUCTURE, as the enum field
 * stub does.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFieldImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFieldStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptFieldStubImpl extends TypeScriptVariableStubImpl implements TypeScriptFieldStub {
  private static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_PRIVATE_NAME_FLAG = new BooleanStructureElement();

  /**
   * Protected so subclasses can build their own structure on it; it itself nests the variable
   * stub's structure.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(TypeScriptVariableStubImpl.FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, IS_PRIVATE_NAME_FLAG);

  public TypeScriptFieldStubImpl(TypeScriptFieldImpl psi, StubElement parent, @NotNull JSElementType<JSVariable> elementType, int childFlags) {
    // Each writeFlag starts from childFlags and sets or clears one bit; OR-ing both results keeps
    // the subclass bits plus the two new ones. Example: childFlags c, optional true, private false
    // gives c with the optional bit set.
    super(psi, parent, elementType, writeFlag(childFlags, FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, psi.isOptional()) |
                                    writeFlag(childFlags, FLAGS_STRUCTURE, IS_PRIVATE_NAME_FLAG, psi.isPrivateName()));
  }

  public TypeScriptFieldStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JSElementType<JSVariable> elementType)
    throws IOException {
    // Reads nothing more, since the flags restored by the base constructors already hold both
    // values.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptFieldImpl createPsi() {
    return new TypeScriptFieldImpl(this, TypeScriptElementTypes.TYPESCRIPT_FIELD);
  }

  public boolean isOptional() {
    // Decoded from the stored flags; no field backs it.
    return readFlag(IS_OPTIONAL_FLAG);
  }

  public boolean isPrivateName() {
    return readFlag(IS_PRIVATE_NAME_FLAG);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
