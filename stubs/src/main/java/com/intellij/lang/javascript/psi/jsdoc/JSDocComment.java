// Stand-in for the JavaScript language core: a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocComment extends JSElement {
}
