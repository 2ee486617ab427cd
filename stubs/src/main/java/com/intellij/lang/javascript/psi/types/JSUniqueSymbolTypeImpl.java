// Stand-in for the JavaScript language core: the TypeScript type `unique symbol`.
package com.intellij.lang.javascript.psi.types;

public class JSUniqueSymbolTypeImpl extends JSTypeImpl {
  public JSUniqueSymbolTypeImpl(JSTypeSource source, JSTypeContext context, boolean isReadonly) {
    super("unique symbol", source);
  }

  /** The variable that declares the symbol: the element the type was read from, when it is one. */
  public com.intellij.lang.javascript.psi.JSFieldVariable getElement() {
    return getSource().getSourceElement() instanceof com.intellij.lang.javascript.psi.JSFieldVariable variable ? variable : null;
  }
}
