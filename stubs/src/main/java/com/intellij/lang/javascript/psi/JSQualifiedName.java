// Stand-in for the JavaScript language core: a dotted name such as a namespace.
package com.intellij.lang.javascript.psi;

public interface JSQualifiedName {
  String getName();

  String getQualifiedName();
}
