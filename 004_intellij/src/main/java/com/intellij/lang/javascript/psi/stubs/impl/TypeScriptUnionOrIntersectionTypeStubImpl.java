/*
 * Stub for a TypeScript union or intersection type that records which of the two it is as one
 * boolean flag. FLAGS_STRUCTURE describes the flag layout and is exposed to the base through
 * getFlagsStructure. The element constructor packs psi.isUnionType() into the flags value passed
 * to JSStubBase, and the stream constructor leaves restoring it to the base. isUnion decodes the
 * flag again.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptUnionOrIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptUnionOrIntersectionTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptUnionOrIntersectionTypeStubImpl extends JSStubBase<TypeScriptUnionOrIntersectionType> implements TypeScriptUnionOrIntersectionTypeStub {

  /**
   * The only entry in the flag layout. It is set when psi.isUnionType() was true at stub creation.
   */
  private static final BooleanStructureElement IS_UNION = new BooleanStructureElement();

  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(new FlagsStructureElement[]{IS_UNION});

  public TypeScriptUnionOrIntersectionTypeStubImpl(@NotNull TypeScriptUnionOrIntersectionType psi, StubElement parent, final @NotNull JSElementType elementType) {
    // Starting from 0, writeFlag stores psi.isUnionType() in the IS_UNION slot. For example, for A
    // | B isUnionType is true, so the flag is stored set and isUnion later returns true.
    super(psi, parent, elementType, writeFlag(0, FLAGS_STRUCTURE, IS_UNION, psi.isUnionType()));
  }

  public TypeScriptUnionOrIntersectionTypeStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull final JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptUnionOrIntersectionType createPsi() {
    return new TypeScriptUnionOrIntersectionTypeImpl(this, TypeScriptElementTypes.UNION_OR_INTERSECTION_TYPE);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public boolean isUnion() {
    // Returns the value packed at construction or restored by the base from the stream.
    return readFlag(IS_UNION);
  }
}
