// Stand-in for the JavaScript language core: an element that the code implies without a declaration in the syntax tree.
package com.intellij.lang.javascript.psi.stubs;

public interface JSImplicitElement extends com.intellij.psi.PsiElement {
  /** What the implied element is. */
  enum Type { Class, Interface, Function, Method, Property, Variable, Namespace }

  /** Marks that the index may keep about an implied element. */
  enum Property { MinorImportance }
}
