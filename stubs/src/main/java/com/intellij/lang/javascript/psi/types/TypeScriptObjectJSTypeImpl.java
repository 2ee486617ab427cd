// Stand-in for the JavaScript language core: the TypeScript type `object`.
package com.intellij.lang.javascript.psi.types;

public class TypeScriptObjectJSTypeImpl extends JSTypeImpl {
  public TypeScriptObjectJSTypeImpl(JSTypeSource source, JSTypeContext context) {
    super("object", source);
  }
}
