// Stand-in for the JavaScript language core: symbol lookup helpers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSQualifiedName;

public final class BaseJSSymbolProcessor {
  /** Whether the namespace is the global one: no namespace at all. */
  public static boolean isGlobalNS(JSQualifiedName namespace, boolean allowWindow, boolean allowGlobalThis) {
    return namespace == null;
  }
}
