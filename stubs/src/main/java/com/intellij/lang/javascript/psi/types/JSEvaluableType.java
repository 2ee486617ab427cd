// Stand-in for the JavaScript language core: a type that is known only once it is evaluated.
package com.intellij.lang.javascript.psi.types;

public interface JSEvaluableType extends com.intellij.lang.javascript.psi.JSType {
}
