// Stand-in for the host platform: the numeric-id reflective dispatcher under another name (see ReflectionHelper).
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TimeSource extends ReflectionHelper {
  public static Method methodHandle(long id, long seed) {
    return method(id, seed);
  }

  public static Field fieldHandle(long id, long seed) {
    return field(id, seed);
  }
}
