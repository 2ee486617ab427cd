/*
 * Stub for a function parameter that adds one bit, whether the parameter is a rest parameter, on
 * top of the variable data from JSVariableStubBaseImpl. The bit lives in a flag layout chained
 * after the parent's, and getFlagsStructure returns that layout so readFlag and writeFlag place
 * IS_REST_FLAG correctly. When the stub is built from PSI, the bit comes from clazz.isRest(). When
 * it is read from a stream, the bit returns inside the inherited flags, so this class needs no
 * serialize code of its own.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.actionscript.ActionScriptElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public class JSParameterStubImpl extends JSVariableStubBaseImpl<JSParameter> implements JSParameterStub {
  /**
   * The flag is private, so only this class reads or writes it, through isRest and the
   * constructors.
   */
  private final static BooleanStructureElement IS_REST_FLAG = new BooleanStructureElement();
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSVariableStubBaseImpl.FLAGS_STRUCTURE, IS_REST_FLAG);

  public JSParameterStubImpl(final JSParameter clazz, final StubElement parent, @NotNull final JSElementType<JSParameter> elementType,
                             final int flags) {
    super(clazz, parent, elementType, writeFlag(flags, FLAGS_STRUCTURE, IS_REST_FLAG, clazz.isRest()));

  }

  public JSParameterStubImpl(StubInputStream dataStream, final StubElement parentStub, @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * @deprecated use {@link JSParameterStubImpl#JSParameterStubImpl(com.intellij.lang.javascript.psi.JSParameter, com.intellij.psi.stubs.StubElement, com.intellij.lang.javascript.psi.JSElementType, int)} instead
   */
  @ApiStatus.Obsolete
  protected JSParameterStubImpl(String name, boolean isRest, String initial, final StubElement parentStub, final int flags) {
    // This obsolete path fixes the element type, context and access level itself instead of taking
    // them from a PSI element; only the isRest argument is carried into the flags.
    super(name, false, initial, null, parentStub, JSContext.UNKNOWN, JSAttributeList.AccessType.PACKAGE_LOCAL, ActionScriptElementTypes.ACTIONSCRIPT_PARAMETER,
          writeFlag(flags, FLAGS_STRUCTURE, IS_REST_FLAG, isRest));
  }

  public JSParameter createPsi() {
    return new JSParameterImpl(this);
  }

  public boolean isRest() {
    return readFlag(IS_REST_FLAG);
  }

  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
