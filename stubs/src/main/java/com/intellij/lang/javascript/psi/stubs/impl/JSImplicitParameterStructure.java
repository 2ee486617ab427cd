// Stand-in for the JavaScript language core: a parameter of an implied function, as its type text and flags.
package com.intellij.lang.javascript.psi.stubs.impl;

public record JSImplicitParameterStructure(String getName, String getTypeString, boolean isOptional, boolean isRest, boolean isExplicitlyDeclared) {
}
