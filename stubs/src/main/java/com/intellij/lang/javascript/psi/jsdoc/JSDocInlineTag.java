// Stand-in for the JavaScript language core: an inline tag of a JSDoc comment, such as `{@link Foo}`.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocInlineTag extends JSDocTagElement {
}
