// Stand-in for the JavaScript language core: a type that stands only while types are evaluated, not as a written one.
package com.intellij.lang.javascript.psi.types.evaluable;

public interface JSEvaluableOnlyType extends com.intellij.lang.javascript.psi.JSType {
}
