// Stand-in for the JavaScript language core: an ActionScript package, as a qualifier resolves to it.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.psi.PsiNamedElement;

public interface JSPackage extends PsiNamedElement {
}
