// Stand-in for the JavaScript language core: the PSI of JSPackageStatement.
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSPackageStatement extends JSQualifiedNamedElement {
}
