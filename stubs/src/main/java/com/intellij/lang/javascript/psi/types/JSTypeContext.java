// Stand-in for the JavaScript language core: the context a type is meant in, as a type keeps it.
package com.intellij.lang.javascript.psi.types;

public enum JSTypeContext {
  STATIC, INSTANCE, UNKNOWN;

  /** The type context of [context]; [staticIsInstance] takes a static context as an instance one. */
  public static JSTypeContext fromJSContext(JSContext context, boolean staticIsInstance) {
    if (context == null) return UNKNOWN;
    return context == JSContext.STATIC && staticIsInstance ? INSTANCE : valueOf(context.name());
  }

  public JSContext toJSContext() {
    return JSContext.valueOf(name());
  }
}
