// Stand-in for the JavaScript language core: the PSI of JSDestructuringObject.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringObject extends JSElement, JSDestructuringContainer {
}
