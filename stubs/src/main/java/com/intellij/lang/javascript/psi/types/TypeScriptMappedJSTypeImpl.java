// Stand-in for the JavaScript language core: a TypeScript mapped type, `{[K in T]: V}`.
package com.intellij.lang.javascript.psi.types;

public class TypeScriptMappedJSTypeImpl extends JSTypeImpl {
  public TypeScriptMappedJSTypeImpl(String text, JSTypeSource source) {
    super(text, source);
  }
}
