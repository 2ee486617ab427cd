// Stand-in for the JavaScript language core: the built-in type `Array` named on its own.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSPrimitiveArrayType extends JSTypeImpl {
  public JSPrimitiveArrayType(JSTypeSource source) {
    super("Array", source);
  }
}
