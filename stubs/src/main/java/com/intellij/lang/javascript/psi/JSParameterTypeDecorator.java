// Stand-in for the JavaScript language core: a parameter of a function type.
package com.intellij.lang.javascript.psi;

public interface JSParameterTypeDecorator extends JSParameterItem {
}
