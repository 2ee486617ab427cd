// Stand-in for the host platform: the obfuscated numeric-id reflective dispatcher. It has no table
// of ids, so every lookup throws that the id is unknown (see ReflectionHelper).
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class p {
  public static Method d(long id, long seed) {
    return ReflectionHelper.method(id, seed);
  }

  public static Field c(long id, long seed) {
    return ReflectionHelper.field(id, seed);
  }

  public static Object[] a(Object... args) {
    return args;
  }

  public static Object[] d() {
    return ReflectionHelper.noArgs();
  }
}
