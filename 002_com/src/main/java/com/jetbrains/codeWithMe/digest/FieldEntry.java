/*
 * Holds a text, a value and two reflective Method objects in final fields, each set once by the
 * constructor.
 */
package com.jetbrains.codeWithMe.digest;

import java.lang.reflect.Method;

public class FieldEntry {
  private final String text;
  private final Object value;
  private final Method method;
  private final Method method2;

  public FieldEntry(short keyHigh, String text, short keyMiddle, Object value, Method method, Method method2, int keyLow) {
    this.text = text;
    this.value = value;
    this.method = method;
    this.method2 = method2;
  }
}
