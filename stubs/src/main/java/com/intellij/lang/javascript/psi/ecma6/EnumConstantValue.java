// Stand-in for the JavaScript language core: the constant value of a TypeScript enum member.
package com.intellij.lang.javascript.psi.ecma6;

public interface EnumConstantValue {
  boolean isValid();

  /** The value as stubs store it, or null when it can't be stored. */
  String getSerializedString();
}
