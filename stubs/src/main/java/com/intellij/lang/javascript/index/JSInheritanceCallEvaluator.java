// Stand-in for the JavaScript language core: recognizes library calls that set up inheritance.
package com.intellij.lang.javascript.index;

import java.util.Set;

public final class JSInheritanceCallEvaluator {
  private static final Set<String> INHERITANCE_METHODS = Set.of("extend", "inherits", "mixin", "augment");

  public static boolean isInheritanceMethodNameCandidate(String methodName) {
    return INHERITANCE_METHODS.contains(methodName);
  }
}
