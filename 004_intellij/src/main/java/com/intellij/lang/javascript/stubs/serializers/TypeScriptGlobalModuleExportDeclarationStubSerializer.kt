/*
 * Rebuilds stubs for TypeScript global module export declarations from the stub stream, using the
 * TYPESCRIPT_GLOBAL_MODULE_EXPORT element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptGlobalModuleExportDeclarationStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptGlobalModuleExportDeclarationStubSerializer
  : JSStubSerializer<TypeScriptGlobalModuleExportDeclarationStub, TypeScriptGlobalModuleExportDeclaration>(
  { TypeScriptElementTypes.TYPESCRIPT_GLOBAL_MODULE_EXPORT }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptGlobalModuleExportDeclarationStub {
    // The stream, the possibly null parent and the inherited elementType all go to the
    // implementation; the cast to the declared return type throws ClassCastException if the object
    // does not implement it.
    return TypeScriptGlobalModuleExportDeclarationStubImpl(dataStream, parentStub, elementType) as TypeScriptGlobalModuleExportDeclarationStub;
  }
}
