// Stand-in for the JavaScript language core: the type of a JSDoc tag, `{string}` of `@param {string} a`.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

public interface JSDocTagType extends PsiElement {
}
