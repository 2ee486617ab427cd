// Stand-in for the host platform: the numeric-id reflective lookup. It has no table of ids, so
// every lookup throws that the id is unknown (see ReflectionHelper); packArgs just packs.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

public final class ArgPacker {
  public static Object[] packArgs(Object... args) {
    return args;
  }

  public static Method resolveMethod(long id, long seed) {
    return ReflectionHelper.method(id, seed);
  }
}
