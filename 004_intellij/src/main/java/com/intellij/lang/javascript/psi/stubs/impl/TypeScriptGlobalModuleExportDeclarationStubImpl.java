/*
 * Stub for a TypeScript global module export declaration, built on JSQualifiedObjectStubBase with
 * no flags of its own. Both constructors take the element type from the caller, while createPsi
 * uses TYPESCRIPT_GLOBAL_MODULE_EXPORT. All three indexing hooks return true without any
 * condition, so the declaration is treated as global and indexed both by qualified name and in the
 * global qualified-name index wherever it appears.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptGlobalModuleExportDeclarationImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptGlobalModuleExportDeclarationStubImpl extends JSQualifiedObjectStubBase<TypeScriptGlobalModuleExportDeclaration>
  implements TypeScriptGlobalModuleExportDeclarationStub {
  public TypeScriptGlobalModuleExportDeclarationStubImpl(final TypeScriptGlobalModuleExportDeclaration psi,
                                                         final StubElement parent, @NotNull final JSElementType<TypeScriptGlobalModuleExportDeclaration> elementType) {
    super(psi, parent, elementType, 0);
  }

  public TypeScriptGlobalModuleExportDeclarationStubImpl(final StubInputStream dataStream,
                                                         final StubElement parentStub,
                                                         final JSElementType<TypeScriptGlobalModuleExportDeclaration> elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptGlobalModuleExportDeclaration createPsi() {
    // The PSI gets this fixed element type, not the one passed to the constructor.
    return new TypeScriptGlobalModuleExportDeclarationImpl(this, TypeScriptElementTypes.TYPESCRIPT_GLOBAL_MODULE_EXPORT);
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return true;
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return true;
  }

  /**
   * Answers true without calling the inherited check, so this stub always counts as being in the
   * global namespace.
   */
  @Override
  protected boolean isGlobalNamespace() {
    return true;
  }
}
