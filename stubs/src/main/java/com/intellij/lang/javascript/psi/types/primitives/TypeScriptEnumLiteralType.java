// Stand-in for the JavaScript language core: the type of one member of a TypeScript enum, `Color.Red`.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;

public interface TypeScriptEnumLiteralType extends com.intellij.lang.javascript.psi.JSType {
  /** The member's constant value. */
  EnumConstantValue getEnumConstValue();

  /** The member's name, `Red` of `Color.Red`: the type's text after its last dot. */
  default String getEnumFieldName() {
    String text = getTypeText();
    return text.substring(text.lastIndexOf('.') + 1);
  }

  /** The type with its member resolved: this one here, which holds its value. */
  default TypeScriptEnumLiteralType resolveType() {
    return this;
  }
}
