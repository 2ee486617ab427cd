// Stand-in for the JavaScript language core: resolve helpers over the indexes.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;

public final class JSIndexBasedResolveUtil {
  /** The element's name qualified by its namespace, as the qualified-name index keys it. */
  public static String getQualifiedNameToIndex(JSImplicitElementStructure element) {
    JSQualifiedName namespace = element.getJSNamespace();
    return namespace == null ? element.getName() : namespace.getQualifiedName() + "." + element.getName();
  }
}
