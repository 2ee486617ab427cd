// Stand-in for the JavaScript language core: the PSI of JSParameterList.
package com.intellij.lang.javascript.psi;

public interface JSParameterList extends JSElement {
}
