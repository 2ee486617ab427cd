// Stand-in for the JavaScript language core: a dotted name such as a namespace.
package com.intellij.lang.javascript.psi;

public interface JSQualifiedName {
  String getName();

  String getQualifiedName();

  /** The name without its last part, or null for a name of one part. */
  default JSQualifiedName getParent() {
    String text = getQualifiedName();
    int dot = text.lastIndexOf('.');
    return dot < 0 ? null : JSQualifiedNameImpl.fromQualifiedName(text.substring(0, dot));
  }
}
