// Stand-in for the JavaScript language core: a type written in the code.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSTypeDeclaration extends JSElement {
}
