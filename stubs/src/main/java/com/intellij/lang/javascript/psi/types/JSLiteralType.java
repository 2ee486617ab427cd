// Stand-in for the JavaScript language core: the type of one literal value, such as `"a"` or `1`.
package com.intellij.lang.javascript.psi.types;

public interface JSLiteralType extends com.intellij.lang.javascript.psi.JSType {
  /** Whether the type widens to its primitive type where nothing fixes it; types keep no such mark here, so every one does. */
  default boolean allowWidening() {
    return true;
  }

  /** The primitive type the literal's value is of: `string` for `"a"`. */
  com.intellij.lang.javascript.psi.JSType widen(boolean optimize);
}
