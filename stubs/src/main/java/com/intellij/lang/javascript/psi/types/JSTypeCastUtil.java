// Stand-in for the JavaScript language core: casts and assignability between types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public final class JSTypeCastUtil {
  private JSTypeCastUtil() {
  }

  /** Whether every value may go where [type] is declared: `any` and `unknown`. */
  public static boolean isAlwaysAssignableType(JSType type, ProcessingContext context) {
    return type instanceof JSAnyType || type instanceof JSUnknownType;
  }
}
