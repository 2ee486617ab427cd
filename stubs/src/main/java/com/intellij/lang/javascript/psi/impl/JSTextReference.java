// Stand-in for the JavaScript language core: a reference to a JavaScript name from a text, such as a string literal.
package com.intellij.lang.javascript.psi.impl;

public interface JSTextReference extends com.intellij.psi.PsiReference {
}
