// Stand-in for the JavaScript language core: a variable that the language implies, such as `arguments`, with its type.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;

public class ImplicitJSVariableImpl extends JSImplicitElementImpl {
  public ImplicitJSVariableImpl(String name, JSType type, PsiElement provider) {
    super(new Builder(name, provider).setJSType(type));
  }
}
