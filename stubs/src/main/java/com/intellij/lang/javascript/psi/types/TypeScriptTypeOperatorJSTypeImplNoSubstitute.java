// Stand-in for the JavaScript language core: the TypeScript type `keyof T`, kept as it is written.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptTypeOperatorJSTypeImplNoSubstitute extends JSTypeImpl {
  public TypeScriptTypeOperatorJSTypeImplNoSubstitute(JSType referencedType, JSTypeSource source) {
    super("keyof " + referencedType.getTypeText(), source);
  }
}
