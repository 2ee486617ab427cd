// Stand-in for the JavaScript language core: a namespace declaration.
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSNamespaceDeclaration extends JSQualifiedNamedElement {
}
