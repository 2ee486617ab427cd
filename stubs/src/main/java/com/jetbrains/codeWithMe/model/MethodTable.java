// Stand-in for the host platform: a numeric-id reflective lookup of a method and its arguments. It has no table of
// ids, so every lookup throws that the id is unknown (see ReflectionHelper).
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

public final class MethodTable {
  /** The arguments of the method that is looked up next: none. */
  public static Object[] arguments() {
    return new Object[0];
  }

  public static Method resolve(long id, long seed) {
    return ReflectionHelper.method(id, seed);
  }
}
