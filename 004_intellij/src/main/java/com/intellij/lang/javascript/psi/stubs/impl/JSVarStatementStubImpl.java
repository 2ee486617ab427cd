/*
 * Stores a JavaScript var statement in the stub tree with a single nullable enum flag holding its
 * declaring keyword. The PSI constructor encodes the keyword from the live statement into the
 * flags handed to the base class. The stream constructor leaves restoring those flags to the base
 * class, and getVarKeyword decodes them through the same FLAGS_STRUCTURE layout.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.NullableEnumStructureElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSVarStatementImpl;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSVarStatementStubImpl extends JSStubBase<JSVarStatement> implements JSVarStatementStub {
  /**
   * Enum-valued flag that can also hold null, matching the nullable result of getVarKeyword.
   */
  private static final NullableEnumStructureElement<JSVarStatement.VarKeyword> VAR_KEYWORD_FLAG = new NullableEnumStructureElement<>(JSVarStatement.VarKeyword.class);
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(VAR_KEYWORD_FLAG);

  public JSVarStatementStubImpl(JSVarStatement psi, StubElement parent, @NotNull IElementType elementType) {
    // The flag word starts from 0, so the keyword is the only value encoded in it.
    super(psi, parent, elementType, writeFlag(0, FLAGS_STRUCTURE, VAR_KEYWORD_FLAG, psi.getVarKeyword()));
  }

  public JSVarStatementStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @ApiStatus.Obsolete
  public JSVarStatementStubImpl(StubElement parentStub, @NotNull IElementType elementType) {
    // Passes 0 as the flags, so this constructor records no keyword.
    super(parentStub, elementType, 0);
  }

  @Override
  public JSVarStatement createPsi() {
    return new JSVarStatementImpl(this);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public @Nullable JSVarStatement.VarKeyword getVarKeyword() {
    return readFlag(VAR_KEYWORD_FLAG);
  }
}
