// Stand-in for the JavaScript language core: a block tag of a JSDoc comment, such as `@param`.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocTag extends JSElement, com.intellij.model.psi.PsiExternalReferenceHost, com.intellij.navigation.NavigationItem {
  /** The tag name without its '@': the text of its name token in the syntax tree. */
  @Override
  default String getName() {
    return JSDocComment.tagName(this);
  }

  @Override
  default com.intellij.navigation.ItemPresentation getPresentation() {
    return null;
  }

  @Override
  default void navigate(boolean requestFocus) {
  }

  @Override
  default boolean canNavigate() {
    return false;
  }
}
