// Stand-in for the JavaScript language core: a type with a decoration such as JSDoc's ! or ?.
package com.intellij.lang.javascript.psi.types;

public interface JSDecoratedType {
  enum TypeDecoration { JSDOC_NOTNULL, JSDOC_NULLABLE, JSDOC_OPTIONAL }
}
