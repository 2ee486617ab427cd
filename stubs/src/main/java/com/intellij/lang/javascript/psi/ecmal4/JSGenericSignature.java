// Stand-in for the JavaScript language core: the type arguments of an ActionScript generic type, `Vector.<int>`.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSGenericSignature extends JSElement {
}
