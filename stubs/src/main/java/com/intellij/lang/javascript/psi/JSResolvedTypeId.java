// Stand-in for the JavaScript language core: the identity of what a type resolves to; two types with equal ids are the same type.
package com.intellij.lang.javascript.psi;

public record JSResolvedTypeId(String id) {
}
