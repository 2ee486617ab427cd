// Stand-in for the JavaScript language core: a reference to a JavaScript name from the text of a string literal.
package com.intellij.lang.javascript.psi.impl;

public interface JSLiteralTextReference extends JSTextReference, com.intellij.psi.PsiPolyVariantReference {
}
