// Stand-in for the JavaScript language core: a JavaScript element with a name that it declares.
package com.intellij.lang.javascript.psi;

public interface JSNamedElement extends JSPsiNamedElementBase {
}
