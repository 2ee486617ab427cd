// Stand-in for the JavaScript language core: an element that code in one file implies, kept apart from the index, with
// the kind that its maker gave it, if any.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;

public class JSLocalImplicitElementImpl extends JSImplicitElementImpl {
  private final Type myExplicitKind;

  public JSLocalImplicitElementImpl(String name, JSType jsType, PsiElement provider, Type explicitKind) {
    super(new Builder(name, provider).setJSType(jsType).setType(explicitKind == null ? Type.Variable : explicitKind));
    myExplicitKind = explicitKind;
  }

  public Type getExplicitKind() {
    return myExplicitKind;
  }
}
