// Stand-in for the JavaScript language core: an element that the code implies without a declaration in the syntax tree.
package com.intellij.lang.javascript.psi.stubs;

public interface JSImplicitElement extends com.intellij.psi.PsiElement {
  /** What the implied element is. */
  enum Type { Class, Interface, Function, Method, Property, Variable, Namespace, Tag }

  /** Marks that the index may keep about an implied element. */
  enum Property { MinorImportance }

  String getName();

  /** The tag that an indexer gave the element; the implied elements here carry none. */
  default String getUserString() {
    return null;
  }

  /** The data that an indexer stored with the element's tag; none here. */
  default String getUserStringData() {
    return null;
  }

  /** What the element is; the implied elements here say nothing more, so a variable. */
  default Type getType() {
    // The same for every element; real implied elements report the type they were built with.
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

  /** The namespace the element is a member of, or null. */
  com.intellij.lang.javascript.psi.JSQualifiedName getNamespace();

  /** Whether the namespace was written where the element is declared. */
  boolean isNamespaceExplicitlyDeclared();

  /** Whether the element belongs to a class or its instances; the implied elements here keep no such mark. */
  default com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
    return com.intellij.lang.javascript.psi.types.JSContext.UNKNOWN;
  }
}
