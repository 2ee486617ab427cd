// Stand-in for the JavaScript language core: a block tag of a JSDoc comment, such as `@param`.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocTag extends JSDocTagElement {
}
