// Stand-in for the JavaScript language core: the description text of a JSDoc comment or tag.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

public interface JSDocDescription extends PsiElement {
}
