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

  /** Whether a value of [elementType] may be given where the union [type] is expected: when one of its parts takes it. */
  public static boolean isDirectlyAssignableTypeImpl(JSUnionOrIntersectionType type, com.intellij.lang.javascript.psi.JSType elementType,
                                                     com.intellij.util.ProcessingContext context) {
    return type.getTypes().stream().anyMatch(t -> t.isDirectlyAssignableType(elementType, context));
  }
}
