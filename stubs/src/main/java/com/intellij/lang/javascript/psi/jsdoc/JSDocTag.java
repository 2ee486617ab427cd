// Stand-in for the JavaScript language core: a block tag of a JSDoc comment, such as `@param`.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.util.PsiTreeUtil;

public interface JSDocTag extends JSDocTagElement {
  /** The type child, `{string}` of `@param {string} a`; null without one. */
  default JSDocTagType getType() {
    return PsiTreeUtil.getChildOfType(this, JSDocTagType.class);
  }

  /** The type's text without its braces; null without a type. */
  default String getTypeText() {
    JSDocTagType type = getType();
    if (type == null) return null;
    String text = type.getText().trim();
    if (text.startsWith("{") && text.endsWith("}")) text = text.substring(1, text.length() - 1).trim();
    return text;
  }

  default JSDocTagNamepath getNamepath() {
    return PsiTreeUtil.getChildOfType(this, JSDocTagNamepath.class);
  }

  /** The name path's name, `a.b` of `[a.b=1]`; null without a name path. */
  default String getNamepathText() {
    JSDocTagNamepath namepath = getNamepath();
    return namepath == null ? null : namepath.getNamepathText();
  }

  default JSDocDescription getDescription() {
    return PsiTreeUtil.getChildOfType(this, JSDocDescription.class);
  }

  /** The description's plain text; null without a description. */
  default String getDescriptionText() {
    JSDocDescription description = getDescription();
    return description == null ? null : description.getDescriptionText();
  }

  /** The description as [processor] renders it; null without a description. */
  default String getDescriptionText(JSDocDescriptionProcessor processor) {
    JSDocDescription description = getDescription();
    return description == null ? null : description.getDescriptionText(processor);
  }

  /** The block tag of this tag's name, or a definition of that name alone for a tag JSDoc does not define. */
  default JSDocTagDefinition getTagDefinition() {
    String name = getName();
    JSDocBlockTags tag = JSDocBlockTags.findByName(name);
    if (tag != null) return tag;
    return () -> name == null ? "" : name;
  }

  default boolean is(JSDocTagDefinition definition) {
    return getTagDefinition() == definition;
  }
}
