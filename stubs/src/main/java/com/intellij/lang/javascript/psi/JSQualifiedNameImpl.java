// Stand-in for the JavaScript language core: a dotted name kept as its text.
package com.intellij.lang.javascript.psi;

public record JSQualifiedNameImpl(String getQualifiedName) implements JSQualifiedName {
  public static JSQualifiedName fromQualifiedName(String qualifiedName) {
    return qualifiedName == null ? null : new JSQualifiedNameImpl(qualifiedName);
  }

  @Override
  public String getName() {
    return getQualifiedName.substring(getQualifiedName.lastIndexOf('.') + 1);
  }

  /** The namespace as the indexes key it: its text; no namespace gives none. */
  public static String getNamespaceForIndexing(JSQualifiedName namespace, boolean forceGlobal) {
    return namespace == null ? null : namespace.getQualifiedName();
  }
}
