// Stand-in for the JavaScript language core: recognizes library calls that set up inheritance.
package com.intellij.lang.javascript.index;

import java.util.Set;

public final class JSInheritanceCallEvaluator {
  private static final Set<String> INHERITANCE_METHODS = Set.of("extend", "inherits", "mixin", "augment");

  public static boolean isInheritanceMethodNameCandidate(String methodName) {
    return INHERITANCE_METHODS.contains(methodName);
  }

  /**
   * The inheritance that a call such as `extend(Child, Base)` sets up: the first argument is the
   * destination, the second its base, or the members mixed into it for `mixin` and `augment`.
   */
  public static Inheritance findInheritance(com.intellij.lang.javascript.psi.JSCallExpression call) {
    if (!(call.getMethodExpression() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression method) ||
        !isInheritanceMethodNameCandidate(method.getReferenceName())) {
      return null;
    }
    com.intellij.lang.javascript.psi.JSExpression[] arguments = call.getArguments();
    if (arguments.length < 2) return null;
    boolean mixin = "mixin".equals(method.getReferenceName()) || "augment".equals(method.getReferenceName());
    return new Inheritance(arguments[0], mixin ? null : arguments[1], mixin ? arguments[1] : null,
                           com.intellij.lang.javascript.psi.types.JSContext.INSTANCE);
  }

  public static final class Inheritance {
    private final com.intellij.lang.javascript.psi.JSExpression destination;
    private final com.intellij.lang.javascript.psi.JSExpression base;
    private final com.intellij.lang.javascript.psi.JSExpression mixed;
    private final com.intellij.lang.javascript.psi.types.JSContext context;

    Inheritance(com.intellij.lang.javascript.psi.JSExpression destination, com.intellij.lang.javascript.psi.JSExpression base,
                com.intellij.lang.javascript.psi.JSExpression mixed, com.intellij.lang.javascript.psi.types.JSContext context) {
      this.destination = destination;
      this.base = base;
      this.mixed = mixed;
      this.context = context;
    }

    public com.intellij.lang.javascript.psi.JSExpression getDestination() {
      return destination;
    }

    public com.intellij.lang.javascript.psi.JSExpression getBase() {
      return base;
    }

    public com.intellij.lang.javascript.psi.JSExpression getMixed() {
      return mixed;
    }

    public com.intellij.lang.javascript.psi.types.JSContext getContext() {
      return context;
    }

    /** The namespace that the call extends: the destination's, as the code spells it. */
    public com.intellij.lang.javascript.psi.JSNamespace evaluateOrFindDestinationNamespace(com.intellij.lang.javascript.psi.JSCallExpression call) {
      return JSSymbolUtil.evaluateNamespaceLocally(destination);
    }
  }
}
