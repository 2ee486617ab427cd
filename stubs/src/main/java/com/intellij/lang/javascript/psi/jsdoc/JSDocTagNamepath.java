// Stand-in for the JavaScript language core: the name path of a JSDoc tag, `a.b` of `@param {string} a.b`.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

public interface JSDocTagNamepath extends PsiElement {
  /** Whether the name is optional: written in brackets, `[a]` or `[a=1]`. */
  default boolean isOptional() {
    String text = getText().trim();
    return text.startsWith("[") && text.endsWith("]");
  }

  /** The name without the optional brackets and default value. */
  default String getNamepathText() {
    String text = getText().trim();
    if (!isOptional()) return text;
    text = text.substring(1, text.length() - 1);
    int eq = text.indexOf('=');
    return (eq < 0 ? text : text.substring(0, eq)).trim();
  }

  /** The default value of an optional name, `1` of `[a=1]`; null without one. */
  default String getDefaultValue() {
    if (!isOptional()) return null;
    String text = getText().trim();
    int eq = text.indexOf('=');
    return eq < 0 ? null : text.substring(eq + 1, text.length() - 1).trim();
  }
}
