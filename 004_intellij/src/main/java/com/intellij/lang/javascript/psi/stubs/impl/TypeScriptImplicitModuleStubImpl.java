/*
 * Stub for a TypeScript implicit module on JSQualifiedObjectStubBase, with no flags of its own.
 * Its qualified name is always indexed, and inclusion in the global index depends on
 * BackendStubTreeUtil.isFromGlobalNamespace. isGlobalNamespace combines the local indexing answer
 * with the inherited check.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptImplicitModuleStubImpl extends JSQualifiedObjectStubBase<TypeScriptImplicitModule> implements TypeScriptImplicitModuleStub {
  public TypeScriptImplicitModuleStubImpl(final TypeScriptImplicitModule module, final StubElement parent) {
    super(module, parent, TypeScriptElementTypes.IMPLICIT_MODULE, 0);
  }

  public TypeScriptImplicitModuleStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TypeScriptElementTypes.IMPLICIT_MODULE);
  }

  @Override
  public TypeScriptImplicitModule createPsi() {
    return new TypeScriptImplicitModuleImpl(this);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return true;
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  @Override
  protected boolean isGlobalNamespace() {
    // Because doIndexQualifiedName returns true here, this currently equals the inherited answer.
    // If that method is made conditional, a false result there will also force false here.
    return doIndexQualifiedName() && super.isGlobalNamespace();
  }
}
