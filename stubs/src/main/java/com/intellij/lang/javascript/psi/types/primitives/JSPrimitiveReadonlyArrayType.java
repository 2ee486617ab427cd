// Stand-in for the JavaScript language core: the built-in type `ReadonlyArray` named on its own.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSPrimitiveReadonlyArrayType extends JSTypeImpl {
  public JSPrimitiveReadonlyArrayType(JSTypeSource source) {
    super("ReadonlyArray", source);
  }
}
