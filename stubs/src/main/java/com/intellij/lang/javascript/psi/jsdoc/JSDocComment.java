// Stand-in for the JavaScript language core: a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSDocComment extends JSElement, com.intellij.psi.PsiComment {
  /** Whether the type was read from the text of a JSDoc comment. */
  static boolean isAstBasedTypeFromJSDoc(com.intellij.lang.javascript.psi.JSType type) {
    return type != null && com.intellij.psi.util.PsiTreeUtil.getParentOfType(type.getSourceElement(), JSDocComment.class, false) != null;
  }

  /** The block tags: the tag children in the syntax tree. */
  default JSDocTag[] getTags() {
    return java.util.Arrays.stream(getChildren()).filter(JSDocTag.class::isInstance).toArray(JSDocTag[]::new);
  }

  /** The comment's own description, before its first tag; null without one. */
  default JSDocDescription getDescription() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSDocDescription.class);
  }

  default boolean hasTag(String name) {
    return java.util.Arrays.stream(getTags()).anyMatch(tag -> name.equals(tag.getName()));
  }

  /** Whether a `@class` or `@constructor` tag makes the commented element a class. */
  default boolean isClassExplicitly() {
    return hasTag("class") || hasTag("constructor");
  }

  default boolean hasInterfaceTag() {
    return hasTag("interface");
  }

  /** The name that a `@name` tag gives; tag values are not read here, so none. */
  default String getExplicitName() {
    return null;
  }

  /** The namespace that a `@memberOf` tag gives; tag values are not read here, so none. */
  default com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    return null;
  }

  /** The name of a tag without its '@', from its name token; null without one. */
  static String tagName(com.intellij.psi.PsiElement tag) {
    com.intellij.lang.ASTNode name = tag.getNode() == null ? null : tag.getNode().findChildByType(com.intellij.lang.javascript.JSDocTokenTypes.DOC_TAG_NAME);
    return name == null ? null : name.getText().substring(name.getText().startsWith("@") ? 1 : 0);
  }

  default boolean hasAbstractTag() {
    return hasTag("abstract");
  }
}
