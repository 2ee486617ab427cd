// Stand-in for the JavaScript language core: a reference from a JSDoc `@param` to its parameter.
package com.intellij.lang.javascript.psi.jsdoc.impl;

public interface JSDocParamReference extends com.intellij.psi.PsiReference {
}
