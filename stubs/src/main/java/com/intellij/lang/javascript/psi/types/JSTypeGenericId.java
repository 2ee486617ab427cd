// Stand-in for the JavaScript language core: the id by which types name a type parameter.
package com.intellij.lang.javascript.psi.types;

public record JSTypeGenericId(String getName) {
}
