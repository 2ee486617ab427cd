// Stand-in for the JavaScript language core: the name path of a JSDoc tag, `a.b` of `@param {string} a.b`.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

public interface JSDocTagNamepath extends PsiElement {
}
