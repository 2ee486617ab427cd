// Stand-in for the JavaScript language core: a TypeScript conditional type, `C extends E ? T : F`, kept as it is written.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptConditionalTypeJSTypeImplNoSubstitute extends JSTypeImpl {
  public TypeScriptConditionalTypeJSTypeImplNoSubstitute(JSTypeSource source, JSType checkType, JSType extendsType, JSType trueType, JSType falseType) {
    super(checkType.getTypeText() + " extends " + extendsType.getTypeText() + " ? " + trueType.getTypeText() + " : " + falseType.getTypeText(), source);
  }
}
