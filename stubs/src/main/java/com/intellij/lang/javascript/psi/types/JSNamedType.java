// Stand-in for the JavaScript language core: a type known by its name.
package com.intellij.lang.javascript.psi.types;

public interface JSNamedType extends com.intellij.lang.javascript.psi.JSType {
}
