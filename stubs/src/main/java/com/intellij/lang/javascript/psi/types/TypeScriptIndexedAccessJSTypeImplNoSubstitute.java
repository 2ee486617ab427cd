// Stand-in for the JavaScript language core: the TypeScript type `T[K]`, kept as it is written.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptIndexedAccessJSTypeImplNoSubstitute extends JSTypeImpl {
  public TypeScriptIndexedAccessJSTypeImplNoSubstitute(JSType objectType, JSType indexType, JSTypeSource source) {
    super(objectType.getTypeText() + "[" + indexType.getTypeText() + "]", source);
  }
}
