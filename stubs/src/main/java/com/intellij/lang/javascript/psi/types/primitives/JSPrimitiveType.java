// Stand-in for the JavaScript language core: a type whose values are primitive values, such as `number` or `string`.
package com.intellij.lang.javascript.psi.types.primitives;

public interface JSPrimitiveType extends com.intellij.lang.javascript.psi.JSType {
}
