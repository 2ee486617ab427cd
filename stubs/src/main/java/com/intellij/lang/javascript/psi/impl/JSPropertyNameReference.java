// Stand-in for the JavaScript language core: the reference from a property's name to what it names.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSProperty;

public interface JSPropertyNameReference extends com.intellij.psi.PsiReference {
  @Override
  JSProperty getElement();
}
