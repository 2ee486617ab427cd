// Stand-in for the JavaScript language core: what the block and inline tags of a JSDoc comment share: a name read from their name token.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocTagElement extends JSElement, com.intellij.model.psi.PsiExternalReferenceHost, com.intellij.navigation.NavigationItem {
  /** The tag name without its '@': the text of its name token in the syntax tree. */
  @Override
  default String getName() {
    return JSDocComment.tagName(this);
  }
}
