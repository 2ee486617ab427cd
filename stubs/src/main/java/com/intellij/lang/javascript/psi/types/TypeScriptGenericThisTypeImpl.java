// Stand-in for the JavaScript language core: the TypeScript type `this`, with the type it stands for where known.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptGenericThisTypeImpl extends JSTypeImpl {
  private final JSType myType;

  public TypeScriptGenericThisTypeImpl(JSTypeSource source, JSType type) {
    super("this", source);
    myType = type;
  }

  public JSType getType() {
    return myType;
  }
}
