// Stand-in for the JavaScript language core: an entry of a parameter list.
package com.intellij.lang.javascript.psi;

public interface JSParameterListElement extends JSNamedElement, JSParameterItem {
}
