/*
 * Stub for a parameter inside a JSDoc function type. It holds four booleans (new, optional, this,
 * rest) in the JSStubBase flags int, plus the parameter name as its only own field. Built from
 * PSI, it copies the flags and name from the element; loaded from a stream, it lets JSStubBase
 * read its part and then reads the name. serialize writes in the same order, base data first and
 * name last, so the two paths must stay in step. createPsi rebuilds a
 * JSDocFunctionTypeParameterImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocFunctionTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDocFunctionTypeParameterStubImpl extends JSStubBase<JSDocFunctionTypeParameter> implements JSDocFunctionTypeParameterStub {

  private final static BooleanStructureElement IS_NEW = new BooleanStructureElement();
  private final static BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();
  private final static BooleanStructureElement IS_THIS = new BooleanStructureElement();
  private final static BooleanStructureElement IS_REST = new BooleanStructureElement();

  /**
   * getFlagsStructure returns this instance, so readFlag decodes with the same four elements the
   * constructor wrote with.
   */
  private final static FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_NEW, IS_OPTIONAL, IS_THIS, IS_REST);

  /**
   * Name copied from the element or read from the stream; getName exposes it as Nullable.
   */
  private final String myName;

  public JSDocFunctionTypeParameterStubImpl(final JSDocFunctionTypeParameter el,
                                            @Nullable final StubElement parent,
                                            final IElementType elementType) {
    // Each flag is written starting from 0 and the four results are OR-ed together; an optional
    // rest parameter, for example, ends up with both the IS_OPTIONAL and IS_REST bits set.
    super(el, parent, elementType, 0 | writeFlag(0, FLAGS_STRUCTURE, IS_NEW, el.isNew())
                                      | writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL, el.isOptional())
                                      | writeFlag(0, FLAGS_STRUCTURE, IS_THIS, el.isThis())
                                      | writeFlag(0, FLAGS_STRUCTURE, IS_REST, el.isRest())
    );
    myName = el.getName();
  }

  public JSDocFunctionTypeParameterStubImpl(@NotNull final StubInputStream dataStream,
                                            @Nullable final StubElement parent,
                                            final IElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
    // Must follow super so the name is read after the base data, mirroring serialize, which writes
    // the name last.
    myName = dataStream.readNameString();
  }

  @Override
  public JSDocFunctionTypeParameter createPsi() {
    return new JSDocFunctionTypeParameterImpl(this, TypeScriptElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER);
  }

  @Override
  public void index(@NotNull final IndexSink indexSink) {}

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }

  public boolean isThis() {
    return readFlag(IS_THIS);
  }

  public boolean isNew() {
    return readFlag(IS_NEW);
  }

  public boolean isRest() {
    return readFlag(IS_REST);
  }

  @Nullable
  @Override
  public String getName() {
    return myName;
  }
}
