/*
 * Stub for one member of a TypeScript tuple type, holding whether it is a spread, whether it is
 * optional, and its name. The PSI constructor packs both flags into the base class's flags int,
 * and the getters read them back through readFlag. The name is written after the base class data
 * and read back in the same order. Both constructors fix the element type to TUPLE_MEMBER_ELEMENT
 * instead of taking one as a parameter.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTupleMemberImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptTupleMemberStubImpl extends JSStubBase<TypeScriptTupleMember> implements TypeScriptTupleMemberStub {
  private static final BooleanStructureElement IS_SPREAD = new BooleanStructureElement();
  private static final BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();

  /**
   * Unlike the property signature layout, this one chains no parent structure, so it holds just
   * these two elements; getFlagsStructure returns it so reads and writes share it.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(
      IS_SPREAD,
      IS_OPTIONAL
    );

  private final String myName;


  public TypeScriptTupleMemberStubImpl(@NotNull TypeScriptTupleMember psi,
                                       @NotNull StubElement parent) {
    // Each writeFlag starts from 0, so OR-ing the two results gives one int; a spread member that
    // is not optional sets only the IS_SPREAD bits.
    super(psi, parent,
          TypeScriptElementTypes.TUPLE_MEMBER_ELEMENT,
          writeFlag(0, FLAGS_STRUCTURE, IS_SPREAD, psi.isSpread()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL, psi.isOptional())
    );
    myName = psi.getTupleMemberName();
  }

  public TypeScriptTupleMemberStubImpl(@NotNull StubInputStream dataStream,
                                       @NotNull StubElement parentStub) throws IOException {
    super(dataStream, parentStub,
          TypeScriptElementTypes.TUPLE_MEMBER_ELEMENT);
    // Read after the base class data, in step with serialize writing the name after
    // super.serialize.
    myName = dataStream.readNameString();
  }

  @Override
  public TypeScriptTupleMember createPsi() {
    return new TypeScriptTupleMemberImpl(this, TypeScriptElementTypes.TUPLE_MEMBER_ELEMENT);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }

  public boolean isSpread() {
    return readFlag(IS_SPREAD);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }

  @Nullable
  public String getTupleMemberName() {
    return myName;
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
