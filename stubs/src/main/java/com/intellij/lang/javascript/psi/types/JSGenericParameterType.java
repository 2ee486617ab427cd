// Stand-in for the JavaScript language core: a type parameter of a generic declaration used as a type, `T`.
package com.intellij.lang.javascript.psi.types;

public interface JSGenericParameterType extends com.intellij.lang.javascript.psi.JSType {
}
