// Stand-in for the JavaScript language core: the element type of a type written in the code.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;

public class TypeScriptTypeElementType<T extends JSTypeDeclaration> extends JSElementType<T> {
  public TypeScriptTypeElementType(String debugName) {
    super(debugName);
  }
}
