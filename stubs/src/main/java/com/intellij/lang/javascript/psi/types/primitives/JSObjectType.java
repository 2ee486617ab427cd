// Stand-in for the JavaScript language core: the type `Object`.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;

public interface JSObjectType extends JSType {
}
