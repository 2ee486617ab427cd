// Stand-in for the JavaScript language core: questions about classes.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

public final class JSClassUtils {
  private JSClassUtils() {
  }

  /** The constructor that `new` of [jsClass] at [place] calls: the class's own, if it has one. */
  public static com.intellij.psi.ResolveResult[] resolveES6Constructor(JSClass jsClass, PsiElement place) {
    com.intellij.lang.javascript.psi.JSFunction constructor = jsClass.getConstructor();
    return constructor == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY
                               : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(constructor)};
  }

  /**
   * How a constructor of [jsClass] begins, before its parameters: `constructor` for an ECMAScript 6 class, else
   * `function` and the class name; [withoutVisibility] keeps a visibility modifier off, which only ECMAScript 4 writes.
   */
  public static String createConstructorSignatureForClass(JSClass jsClass, boolean withoutVisibility) {
    if (isES6ClassImplementation(jsClass)) return "constructor";
    return (withoutVisibility ? "" : "public ") + "function " + jsClass.getName();
  }

  /** Whether classes at [element] are ECMAScript 6 classes: its dialect is not ECMAScript 4. */
  public static boolean isES6ClassImplementation(PsiElement element) {
    com.intellij.lang.javascript.DialectOptionHolder holder = element == null ? null : DialectDetector.dialectOfElement(element);
    return holder != null && isES6ClassImplementation(holder);
  }

  /** Whether classes of the dialect [holder] are ECMAScript 6 classes: it is not ECMAScript 4. */
  public static boolean isES6ClassImplementation(com.intellij.lang.javascript.DialectOptionHolder holder) {
    return !holder.isECMA4;
  }

  /** Whether another class may implement [member] of [jsClass]: an interface's, and in TypeScript any class's. */
  public static boolean isAllowImplementation(JSClass jsClass, PsiElement member) {
    return jsClass.isInterface() || DialectDetector.isTypeScript(jsClass);
  }

  /**
   * Hands [processor] [jsClass] and the classes it extends (with [withImplements] the interfaces it implements too), as
   * their references resolve, nearest first, each once; there are no type arguments here, so the substitutors are empty.
   * False when the processor stopped.
   */
  public static boolean processClassesInHierarchy(JSClass jsClass, boolean withImplements,
                                                  com.intellij.lang.javascript.ecmascript6.TypeScriptUtil.JSClassHierarchyProcessor processor) {
    java.util.Set<JSClass> seen = new java.util.HashSet<>();
    java.util.Deque<com.intellij.openapi.util.Pair<JSClass, Boolean>> queue = new java.util.ArrayDeque<>();
    queue.add(com.intellij.openapi.util.Pair.create(jsClass, false));
    while (!queue.isEmpty()) {
      com.intellij.openapi.util.Pair<JSClass, Boolean> next = queue.poll();
      if (!seen.add(next.first)) continue;
      if (!processor.process(next.first, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.EMPTY, next.second)) return false;
      for (JSClass parent : next.first.getSuperClasses()) queue.add(com.intellij.openapi.util.Pair.create(parent, next.second));
      if (withImplements) {
        for (JSClass parent : next.first.getImplementedInterfaces()) queue.add(com.intellij.openapi.util.Pair.create(parent, true));
      }
    }
    return true;
  }

  /** Whether [jsClass] has a `prototype` property: a class has, an interface has not. */
  public static boolean canHavePrototypeProperty(JSClass jsClass) {
    return !jsClass.isInterface();
  }

  /** The `prototype` property that [jsClass] has without declaring it. */
  public static com.intellij.lang.javascript.psi.JSPsiElementBase getImplicitPrototypeProperty(JSClass jsClass) {
    return new PrototypeProperty(jsClass);
  }

  private static final class PrototypeProperty extends com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl
    implements com.intellij.lang.javascript.psi.JSPsiElementBase {
    private final JSClass myClass;

    /** The prototype is a member of the class itself. */
    @Override
    public com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
      return com.intellij.lang.javascript.psi.types.JSContext.STATIC;
    }

    PrototypeProperty(JSClass jsClass) {
      super(new Builder("prototype", jsClass).setType(Type.Property));
      myClass = jsClass;
    }

    @Override
    public String getQualifiedName() {
      String owner = myClass.getQualifiedName();
      return owner == null ? null : owner + ".prototype";
    }
  }
}
