/*
 * Shared base for variable stubs that records five boolean facts about a variable as bits placed
 * after the qualified-object flags: const, block scope, initializer, own initializer and whether
 * the initializer stub is kept. The PSI constructor computes them from the live variable, while
 * the stream constructor leaves restoring them to the base class. Each getter decodes one bit
 * through FLAGS_STRUCTURE. Subclasses can contribute their own bits through extraFields.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.stubs.JSVariableStubBase;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSVariableStubBaseImpl<T extends JSVariable> extends JSQualifiedObjectStubBase<T> implements JSVariableStubBase<T> {
  private static final BooleanStructureElement IS_CONST_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_BLOCK_SCOPE_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_INITIALIZER_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_OWN_INITIALIZER_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement KEEPS_INITIALIZER_STUB_FLAG = new BooleanStructureElement();
  /**
   * The parent layout comes first so the inherited bits keep their places, and these five flags
   * follow after them.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(
    JSQualifiedObjectStubBase.FLAGS_STRUCTURE,
    IS_CONST_FLAG, HAS_BLOCK_SCOPE_FLAG, HAS_INITIALIZER_FLAG, HAS_OWN_INITIALIZER_FLAG, KEEPS_INITIALIZER_STUB_FLAG);

  public JSVariableStubBaseImpl(@NotNull T var, @Nullable StubElement parent, @NotNull JSElementType<T> elementType, int extraFields) {
    // Each writeFlag call starts from extraFields and sets one flag, and OR-ing the five results
    // merges them while keeping the caller's bits. For example, a const, block-scoped variable
    // with no initializer adds the const and block-scope bits, plus whatever keepsInitializerStub
    // reports, on top of extraFields.
    super(
      var, parent, elementType,
      writeFlag(extraFields, FLAGS_STRUCTURE, IS_CONST_FLAG, var.isConst()) |
      writeFlag(extraFields, FLAGS_STRUCTURE, HAS_BLOCK_SCOPE_FLAG, var.hasBlockScope()) |
      writeFlag(extraFields, FLAGS_STRUCTURE, HAS_INITIALIZER_FLAG, var.hasInitializer()) |
      writeFlag(extraFields, FLAGS_STRUCTURE, HAS_OWN_INITIALIZER_FLAG, var.hasOwnInitializer()) |
      writeFlag(extraFields, FLAGS_STRUCTURE, KEEPS_INITIALIZER_STUB_FLAG, JSStubIndexingUtils.keepsInitializerStub(var))
    );
  }

  public JSVariableStubBaseImpl(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub, @NotNull IElementType elementType)
    throws IOException {

    super(dataStream, parentStub, elementType);
  }

  @ApiStatus.Obsolete
  public JSVariableStubBaseImpl(String name, boolean isConst, String initial, String qName, StubElement parentStub, @NotNull JSContext
    jsContext, @NotNull JSAttributeList.AccessType accessType,
                                @NotNull IElementType elementType, int extraFields) {
    // Only the const, block-scope and has-initializer flags are written here. Block scope is
    // always false, and has-initializer is true exactly when initial is non-null, so "x" gives
    // true and null gives false. The own-initializer and keeps-initializer-stub bits stay as
    // extraFields has them.
    super(name, qName, parentStub, jsContext, accessType, elementType, writeFlag(extraFields, FLAGS_STRUCTURE, IS_CONST_FLAG, isConst) |
                                                                       writeFlag(extraFields, FLAGS_STRUCTURE, HAS_BLOCK_SCOPE_FLAG, false) |
                                                                       writeFlag(extraFields, FLAGS_STRUCTURE, HAS_INITIALIZER_FLAG, initial != null));
  }

  @Override
  public boolean isConst() {
    return readFlag(IS_CONST_FLAG);
  }

  @Override
  public boolean hasInitializer() {
    return readFlag(HAS_INITIALIZER_FLAG);
  }

  @Override
  public boolean hasOwnInitializer() {
    return readFlag(HAS_OWN_INITIALIZER_FLAG);
  }

  @Override
  public boolean keepsInitializerStub() {
    return readFlag(KEEPS_INITIALIZER_STUB_FLAG);
  }

  @Override
  public boolean hasBlockScope() {
    return readFlag(HAS_BLOCK_SCOPE_FLAG);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
