/*
 * Stub for a TypeScript variable, built either from a parsed variable element and a flags int or
 * read back from a stub input stream; both constructors hand all state to JSVariableStubBaseImpl.
 * createPsi turns the stub back into a TypeScriptVariableImpl. Two overridden checks cover
 * qualified-name indexing, one delegating to TypeScriptPsiUtil and one to BackendStubTreeUtil.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptVariableImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptVariableStubImpl extends JSVariableStubBaseImpl<JSVariable> implements JSVariableStub<JSVariable> {

  public TypeScriptVariableStubImpl(JSVariable element,
                                    StubElement parent,
                                    @NotNull JSElementType<JSVariable> elementType,
                                    int flags) {
    super(element, parent, elementType, flags);
  }

  public TypeScriptVariableStubImpl(final StubInputStream dataInputStream,
                                    final StubElement parentStub,
                                    @NotNull final JSElementType<JSVariable> elementType) throws IOException {
    super(dataInputStream, parentStub, elementType);
  }

  @Override
  public JSVariable createPsi() {
    return new TypeScriptVariableImpl(this, TypeScriptElementTypes.TYPESCRIPT_VARIABLE);
  }

  /**
   * True only when TypeScriptPsiUtil reports this stub as a member of a top-level container.
   */
  @Override
  protected boolean doIndexQualifiedName() {
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }

  /**
   * The answer comes from BackendStubTreeUtil checking whether this stub lies in the global
   * namespace.
   */
  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }
}
