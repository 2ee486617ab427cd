/*
 * Builds and reads back the index stub for a TypeScript property signature, keeping three yes/no
 * facts about it: optional, const and numeric key. The PSI constructor packs these facts into one
 * flags int that it hands to the base class. The stream constructor leaves restoring them to the
 * base class. The getters answer from that int through readFlag, and FLAGS_STRUCTURE extends the
 * base class's own flag layout, so these flags sit beside the inherited ones.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPropertySignatureStubImpl extends JSQualifiedObjectStubBase<TypeScriptPropertySignature> implements TypeScriptPropertySignatureStub {

  private static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_CONST = new BooleanStructureElement();
  private static final BooleanStructureElement IS_NUMERIC_KEY = new BooleanStructureElement();

  /**
   * Passing JSQualifiedObjectStubBase.FLAGS_STRUCTURE first puts the inherited layout ahead of the
   * three new elements; getFlagsStructure returns this same object, so writeFlag and readFlag use
   * one layout.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, IS_CONST, IS_NUMERIC_KEY);

  public TypeScriptPropertySignatureStubImpl(@NotNull TypeScriptPropertySignature psi, @Nullable StubElement parent,
                                             @NotNull JSElementType<TypeScriptPropertySignature> elementType) {
    // Each writeFlag call starts from 0 and sets only its own element, so OR-ing the three results
    // gives the combined int; an optional, non-const property without a numeric key ends up with
    // only the IS_OPTIONAL_FLAG bits set.
    super(psi, parent, elementType,
          writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, psi.isOptional()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_CONST, psi.isConst()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_NUMERIC_KEY, psi.isNumericKey()));
  }

  public TypeScriptPropertySignatureStubImpl(StubInputStream dataStream, StubElement parentStub, JSElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptPropertySignature createPsi() {
    return new TypeScriptPropertySignatureImpl(this, TypeScriptElementTypes.PROPERTY_SIGNATURE);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL_FLAG);
  }

  public boolean isConst() {
    return readFlag(IS_CONST);
  }

  public boolean isNumericKey() {
    return readFlag(IS_NUMERIC_KEY);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  /**
   * Every property signature answers false here, whatever its flags.
   */
  @Override
  protected boolean doIndexGlobalSymbol() {
    return false;
  }
}
