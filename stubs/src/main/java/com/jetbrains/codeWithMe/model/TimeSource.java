// Stand-in for the host platform: the numeric-id reflective dispatcher under another name. It has no
// table of ids, so every lookup throws that the id is unknown; the argument packers just pack their arguments.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TimeSource {
  public static Method methodHandle(long id, long seed) {
    throw new IllegalArgumentException("unknown method id " + id);
  }

  public static Field fieldHandle(long id, long seed) {
    throw new IllegalArgumentException("unknown field id " + id);
  }

  public static Object[] arguments(Object... args) {
    return args;
  }

  public static Object[] noArguments() {
    return new Object[0];
  }
}
