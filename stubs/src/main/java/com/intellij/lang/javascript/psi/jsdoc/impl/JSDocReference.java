// Stand-in for the JavaScript language core: a reference from a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc.impl;

public interface JSDocReference extends com.intellij.psi.PsiReference {
}
