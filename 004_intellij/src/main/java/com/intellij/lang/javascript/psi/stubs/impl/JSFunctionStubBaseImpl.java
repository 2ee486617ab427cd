/*
 * Stores a JavaScript function's kind and three yes/no traits (anonymous function call, generator,
 * private name) as bit flags in the stub's integer flags word. Getter, setter, constructor and
 * similar questions can then be answered from the stub without parsing the source. The flags
 * layout extends the one inherited from JSQualifiedObjectStubBase with these four elements. The
 * PSI constructor packs the values from the function, the stream constructor relies on the
 * superclass to restore the whole word, and the readers decode it through getFlagsStructure.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.EnumStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public abstract class JSFunctionStubBaseImpl<T extends JSFunction> extends JSQualifiedObjectStubBase<T> implements JSFunctionStubBase<T> {
  private static final EnumStructureElement<JSFunction.FunctionKind> FUNCTION_KIND_FLAG = new EnumStructureElement<>(JSFunction.FunctionKind.class);
  private static final BooleanStructureElement IS_ANONYMOUS_FUNC_CALL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_GENERATOR = new BooleanStructureElement();
  private static final BooleanStructureElement IS_PRIVATE_NAME_FLAG = new BooleanStructureElement();

  /**
   * Chaining to the parent structure keeps the inherited flag elements valid while adding these
   * four, so one int holds both sets.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE,
                       new FlagsStructureElement[]{FUNCTION_KIND_FLAG, IS_ANONYMOUS_FUNC_CALL_FLAG, IS_GENERATOR, IS_PRIVATE_NAME_FLAG});

  protected JSFunctionStubBaseImpl(T psi, StubElement parent, @NotNull JSElementType<? super T> elementType, int flags) {
    // Each writeFlag call encodes one value into the same incoming flags, and the four results are
    // OR-ed so all four values reach the superclass in one word.
    super(psi, parent, elementType, writeFlag(flags, FLAGS_STRUCTURE, FUNCTION_KIND_FLAG, psi.getKind())
                                  | writeFlag(flags, FLAGS_STRUCTURE, IS_ANONYMOUS_FUNC_CALL_FLAG, psi.isAnonymousFunctionCall())
                                  | writeFlag(flags, FLAGS_STRUCTURE, IS_GENERATOR, psi.isGenerator())
                                  | writeFlag(flags, FLAGS_STRUCTURE, IS_PRIVATE_NAME_FLAG, psi.isPrivateName()));
  }

  public JSFunctionStubBaseImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull final JSElementType elementType)
      throws IOException {
    super(dataStream, parentStub, elementType);
  }


  /**
   * Only the kind is encoded here; the anonymous-call, generator and private-name flags keep
   * whatever bits the caller passed in flags.
   */
  @ApiStatus.Obsolete
  public JSFunctionStubBaseImpl(String name,
                                @NotNull JSFunction.FunctionKind kind,
                                String qualifiedName,
                                StubElement parentStub,
                                @NotNull JSContext jsContext,
                                @NotNull JSAttributeList.AccessType accessType,
                                @NotNull JSElementType elementType, int flags) {
    super(name, qualifiedName, parentStub, jsContext, accessType, elementType, writeFlag(flags, FLAGS_STRUCTURE, FUNCTION_KIND_FLAG, kind));
  }

  /**
   * Getter, setter and constructor decode the same enum element, so at most one of these three
   * checks is true, and all three are false for any other kind.
   */
  public boolean isGetProperty() {
    return readFlag(FUNCTION_KIND_FLAG) == JSFunction.FunctionKind.GETTER;
  }

  public boolean isSetProperty() {
    return readFlag(FUNCTION_KIND_FLAG) == JSFunction.FunctionKind.SETTER;
  }

  public boolean isConstructor() {
    return readFlag(FUNCTION_KIND_FLAG) == JSFunction.FunctionKind.CONSTRUCTOR;
  }

  public boolean isPrivateName() {
    return readFlag(IS_PRIVATE_NAME_FLAG);
  }

  public boolean isAnonymousFunCall() {
    return readFlag(IS_ANONYMOUS_FUNC_CALL_FLAG);
  }

  public boolean isGenerator() {
    return readFlag(IS_GENERATOR);
  }

  /**
   * readFlag and writeFlag find bit positions through this method, so it must return the extended
   * layout; the parent layout does not contain the four function elements.
   */
  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
