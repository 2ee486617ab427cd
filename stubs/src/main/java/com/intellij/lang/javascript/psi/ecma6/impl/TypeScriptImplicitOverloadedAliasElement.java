// Stand-in for the JavaScript language core: the implied element that one name of a set of overloads stands for
// where it is brought in under another name (an alias).
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public class TypeScriptImplicitOverloadedAliasElement extends JSLocalImplicitElementImpl {
  public TypeScriptImplicitOverloadedAliasElement(String name, JSType jsType, PsiElement provider) {
    super(name, jsType, provider, null);
  }
}
