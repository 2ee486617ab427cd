// Stand-in for the JavaScript language core: the types that generic type parameters stand for.
package com.intellij.lang.javascript.psi.types;

public interface JSTypeSubstitutor {
}
