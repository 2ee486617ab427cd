// Stand-in for the JavaScript language core: a type given by code, such as the text of a TypeScript type.
package com.intellij.lang.javascript.psi.types;

public interface JSCodeBasedType {
}
