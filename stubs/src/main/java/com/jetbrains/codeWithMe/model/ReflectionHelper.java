// Stand-in for the host platform: the numeric-id reflective dispatcher. It has no table of ids, so
// every lookup throws that the id is unknown; the argument packers just pack their arguments.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
  public static Method method(long id, long seed) {
    throw new IllegalArgumentException("unknown method id " + id);
  }

  public static Method findMethod(long id, long seed) {
    return method(id, seed);
  }

  public static Method getMethod(long id, long seed) {
    return method(id, seed);
  }

  public static Field field(long id, long seed) {
    throw new IllegalArgumentException("unknown field id " + id);
  }

  public static Field findField(long id, long seed) {
    return field(id, seed);
  }

  public static Field getField(long id, long seed) {
    return field(id, seed);
  }

  public static Object[] args(Object... args) {
    return args;
  }

  public static Object[] arguments(Object... args) {
    return args;
  }

  public static Object[] buildArgs(Object... args) {
    return args;
  }

  public static Object[] packArgs(Object... args) {
    return args;
  }

  public static Object[] packArguments(Object... args) {
    return args;
  }

  public static Object[] noArgs() {
    return new Object[0];
  }

  public static Object[] emptyArgs() {
    return noArgs();
  }

  public static Object[] noArguments() {
    return noArgs();
  }
}
