/*
 * Stub for a TypeScript function declaration that keeps four facts as flags: overload declaration,
 * overload implementation, having overload declarations, and optional. The PSI constructor
 * computes the flags from the function, the stream constructor restores the stub, and the getters
 * read the flags back so callers need no PSI. Two hooks control indexing: qualified-name indexing
 * depends on placement and the overload-declaration flag, and global-index inclusion depends on
 * whether the stub lies in the global namespace.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptFunctionStubImpl extends TypeScriptFunctionStubBaseImpl<TypeScriptFunction> implements TypeScriptFunctionStub<TypeScriptFunction> {
  private static final BooleanStructureElement IS_OVERLOAD_DECLARATION_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_OVERLOAD_IMPLEMENTATION_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_OVERLOAD = new BooleanStructureElement();
  private static final BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();

  /**
   * The four elements follow JSFunctionStubBaseImpl's structure, and getFlagsStructure returns
   * this instance so that reads use the same layout as the constructor's writes.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSFunctionStubBaseImpl.FLAGS_STRUCTURE, IS_OVERLOAD_DECLARATION_FLAG, IS_OVERLOAD_IMPLEMENTATION_FLAG, HAS_OVERLOAD, IS_OPTIONAL);

  public TypeScriptFunctionStubImpl(final TypeScriptFunction function, final StubElement parent) {
    // Each writeFlag call sets one element starting from 0, and the OR merges the four results
    // into the single child-flags int.
    super(function, parent, JSElementTypesImpl.TYPESCRIPT_FUNCTION,
          writeFlag(0, FLAGS_STRUCTURE, IS_OVERLOAD_DECLARATION_FLAG, function.isOverloadDeclaration()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_OVERLOAD_IMPLEMENTATION_FLAG, function.isOverloadImplementation()) |
          writeFlag(0, FLAGS_STRUCTURE, HAS_OVERLOAD, function.hasOverloadDeclarations()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL, function.isOptional())
    );
  }

  public TypeScriptFunctionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.TYPESCRIPT_FUNCTION);
  }

  @Override
  public TypeScriptFunction createPsi() {
    return new TypeScriptFunctionImpl(this, JSElementTypes.TYPESCRIPT_FUNCTION);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  protected boolean doIndexQualifiedName() {
    // Requires the stub to be a member of a top-level container and not flagged as an overload
    // declaration. For example, with two flagged overload declarations and one unflagged
    // implementation at top level, only the implementation is indexed by qualified name.
    return TypeScriptPsiUtil.isTopLevelContainerMember(this) && !isOverloadDeclaration();
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  public boolean isOverloadDeclaration() {
    return readFlag(IS_OVERLOAD_DECLARATION_FLAG);
  }

  public boolean isOverloadImplementation() {
    return readFlag(IS_OVERLOAD_IMPLEMENTATION_FLAG);
  }

  public boolean hasOverloadDeclarations() {
    return readFlag(HAS_OVERLOAD);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }
}
