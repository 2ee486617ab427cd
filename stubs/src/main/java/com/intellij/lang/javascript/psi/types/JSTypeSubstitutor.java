// Stand-in for the JavaScript language core: the types that generic type parameters stand for.
package com.intellij.lang.javascript.psi.types;

public interface JSTypeSubstitutor {
  /** The substitutor that replaces nothing. */
  JSTypeSubstitutor EMPTY = new JSTypeSubstitutor() {
  };

  /** Whether the substitutor gives a type for the type parameter [id]; there are no substitutions here. */
  default boolean containsId(JSTypeGenericId id) {
    return false;
  }
}
