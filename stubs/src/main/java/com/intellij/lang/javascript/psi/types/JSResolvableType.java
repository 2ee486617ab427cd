// Stand-in for the JavaScript language core: a type named by declarations it can be resolved to.
package com.intellij.lang.javascript.psi.types;

public interface JSResolvableType extends com.intellij.lang.javascript.psi.JSType {
  JSResolvedTypeInfo resolveType();
}
