// Stand-in for the JavaScript language core: helpers over types made of other types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSCompositeTypeImpl {
  private JSCompositeTypeImpl() {
  }

  /** Whether no part of [type] has members: there is no type evaluation here, so only a type's own record counts. */
  public static boolean hasNoRecordType(JSType type) {
    return type.asRecordType() instanceof JSNotARecordType;
  }
}
