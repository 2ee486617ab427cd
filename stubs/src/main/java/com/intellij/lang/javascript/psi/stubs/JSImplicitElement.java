// Stand-in for the JavaScript language core: an element that the code implies without a declaration in the syntax tree.
package com.intellij.lang.javascript.psi.stubs;

public interface JSImplicitElement extends com.intellij.psi.PsiElement {
  /** What the implied element is. */
  enum Type { Class, Interface, Function, Method, Property, Variable, Namespace }

  /** Marks that the index may keep about an implied element. */
  enum Property { MinorImportance }

  /** What the element is; the implied elements here say nothing more, so a variable. */
  default Type getType() {
    return Type.Variable;
  }

  /** The element's type; there is no type evaluation here, so none. */
  default com.intellij.lang.javascript.psi.JSType getJSType() {
    return null;
  }

  /** Whether the index marks the element as of minor importance; the implied elements here carry no marks. */
  default boolean hasMinorImportance() {
    return false;
  }
}
