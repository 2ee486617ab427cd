// Stand-in for the JavaScript language core: the TypeScript type `unique symbol`.
package com.intellij.lang.javascript.psi.types;

public class JSUniqueSymbolTypeImpl extends JSTypeImpl {
  public JSUniqueSymbolTypeImpl(JSTypeSource source, JSTypeContext context, boolean isReadonly) {
    super("unique symbol", source);
  }
}
