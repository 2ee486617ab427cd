// Stand-in for the JavaScript language core: casts and assignability between types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.List;

public final class JSTypeCastUtil {
  private JSTypeCastUtil() {
  }

  /** Whether every value may go where [type] is declared: `any` and `unknown`. */
  public static boolean isAlwaysAssignableType(JSType type, ProcessingContext context) {
    return type instanceof JSAnyType || type instanceof JSUnknownType;
  }

  /** Whether a type may be `null`, `undefined`, both or neither. */
  public enum NullableState { NOT_NULLABLE, HAS_NULL, HAS_UNDEFINED, HAS_NULL_AND_UNDEFINED }

  /** Which of `null` and `undefined` [type] or, for a union, its parts are; an unknown type is neither. */
  public static NullableState getNullableState(JSType type, PsiElement context) {
    if (type == null) return NullableState.NOT_NULLABLE;
    List<JSType> parts = type instanceof JSUnionType union ? union.getTypes() : List.of(type);
    boolean hasNull = parts.stream().anyMatch(t -> "null".equals(t.getTypeText()));
    boolean hasUndefined = parts.stream().anyMatch(t -> "undefined".equals(t.getTypeText()));
    return hasNull ? hasUndefined ? NullableState.HAS_NULL_AND_UNDEFINED : NullableState.HAS_NULL
                   : hasUndefined ? NullableState.HAS_UNDEFINED : NullableState.NOT_NULLABLE;
  }
}
