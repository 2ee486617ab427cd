// Stand-in for the JavaScript language core: a member of a TypeScript enum.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSField;

public interface TypeScriptEnumField extends JSField {
  EnumConstantValue getConstantValue();
}
