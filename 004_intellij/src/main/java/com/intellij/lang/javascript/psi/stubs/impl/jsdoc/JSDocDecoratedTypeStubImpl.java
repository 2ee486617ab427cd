/*
 * Stub for a JSDoc decorated type that packs two booleans into the flags int kept by JSStubBase:
 * whether the decorator is the JSDoc not-null decoration, and whether it is postfix. The tree-side
 * constructor computes the flags from the PSI element. The stream constructor and serialize leave
 * reading and writing to JSStubBase, so the stub adds no fields of its own. The accessors decode
 * bits with readFlag, and createPsi rebuilds a JSDocDecoratedTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocDecoratedTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDocDecoratedTypeStubImpl extends JSStubBase<JSDocDecoratedType> implements JSDocDecoratedTypeStub {
  private final static BooleanStructureElement NOT_NULL = new BooleanStructureElement();
  private final static BooleanStructureElement IS_POSTFIX = new BooleanStructureElement();

  /**
   * getFlagsStructure hands this same instance to the base class, so readFlag decodes with the two
   * elements the constructor used for writing.
   */
  private final static FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(NOT_NULL, IS_POSTFIX);

  public JSDocDecoratedTypeStubImpl(@NotNull final JSDocDecoratedType psi,
                                    @Nullable final StubElement parent,
                                    final IElementType elementType) {
    // Each writeFlag call starts from 0 and the two results are OR-ed into one flags int; a
    // decorator other than JSDOC_NOTNULL leaves NOT_NULL false even when the type is postfix.
    super(psi, parent, elementType, 0 | writeFlag(0, FLAGS_STRUCTURE, NOT_NULL, psi.getDecorator() == JSDecoratedType.TypeDecoration.JSDOC_NOTNULL)
                                      | writeFlag(0, FLAGS_STRUCTURE, IS_POSTFIX, psi.isPostfix()));
  }

  public JSDocDecoratedTypeStubImpl(@NotNull final StubInputStream dataStream,
                                    @Nullable final StubElement parent,
                                    final IElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public JSDocDecoratedType createPsi() {
    return new JSDocDecoratedTypeImpl(this, TypeScriptElementTypes.JSDOC_DECORATED_TYPE);
  }

  @Override
  public void index(@NotNull final IndexSink indexSink) {}

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public boolean isNotNull() {
    return readFlag(NOT_NULL);
  }

  public boolean isPostfix() {
    return readFlag(IS_POSTFIX);
  }
}
