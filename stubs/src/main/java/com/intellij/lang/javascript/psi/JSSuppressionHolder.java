// Stand-in for the JavaScript language core: an element whose leading comments can suppress inspections.
package com.intellij.lang.javascript.psi;

public interface JSSuppressionHolder extends JSElement {
}
