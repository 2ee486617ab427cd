/*
 * Concrete stub for plain JavaScript variables that adds no data of its own and only decides how
 * the variable is indexed. Its qualified name is indexed only for members of a top-level
 * container, and it never goes into the ordinary qualified-name index. It enters the global
 * qualified-name index only when it comes from the global namespace.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSVariableImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JSVariableStubImpl extends JSVariableStubBaseImpl<JSVariable> implements JSVariableStub<JSVariable> {
  public JSVariableStubImpl(JSVariable var, StubElement parent, @NotNull JSElementType<JSVariable> elementType, int extraFlags) {
    super(var, parent, elementType, extraFlags);
  }

  public JSVariableStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSVariable createPsi() {
    // Wraps this stub in a new PSI variable element.
    return new JSVariableImpl(this);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }

  @Override
  protected boolean doIndexForQualifiedNameIndex() {
    return false;
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }
}
