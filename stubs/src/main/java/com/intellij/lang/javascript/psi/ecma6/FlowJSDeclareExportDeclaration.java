// Stand-in for the JavaScript language core: the PSI of FlowJSDeclareExportDeclaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface FlowJSDeclareExportDeclaration extends JSElement {
}
