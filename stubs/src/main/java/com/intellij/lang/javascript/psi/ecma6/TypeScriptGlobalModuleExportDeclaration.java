// Stand-in for the JavaScript language core: the PSI of TypeScriptGlobalModuleExportDeclaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptGlobalModuleExportDeclaration extends JSQualifiedNamedElement {
}
