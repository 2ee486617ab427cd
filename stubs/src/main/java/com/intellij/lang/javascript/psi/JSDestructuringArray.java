// Stand-in for the JavaScript language core: the PSI of JSDestructuringArray.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringArray extends JSElement, JSDestructuringContainer {
}
