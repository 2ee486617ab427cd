// Stand-in for the JavaScript language core: an array type, `T[]`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
}
