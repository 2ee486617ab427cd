// Stand-in for the JavaScript language core: the stub of TypeScriptGlobalModuleExportDeclaration.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;

public interface TypeScriptGlobalModuleExportDeclarationStub extends JSQualifiedObjectStub<TypeScriptGlobalModuleExportDeclaration> {
}
