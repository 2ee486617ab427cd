// Stand-in for the JavaScript language core: what a JSDoc tag name stands for.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocTagDefinition {
  /** The tag name without its '@'. */
  String getName();

  /** The heading the quick documentation shows for the tag. */
  default String getLabel() {
    return getName().isEmpty() ? getName() : Character.toUpperCase(getName().charAt(0)) + getName().substring(1) + ":";
  }

  /** Whether the quick documentation lists the tag as a section of its own. */
  default boolean showInQuickInfoDoc() {
    return false;
  }
}
