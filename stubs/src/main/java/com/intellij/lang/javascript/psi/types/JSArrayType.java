// Stand-in for the JavaScript language core: an array type, `T[]`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
  /** The element type. */
  JSType getType();

  /** A `readonly T[]`. */
  default boolean isReadonly() {
    return false;
  }

  /** Whether [type] is `Array<T>` or `ReadonlyArray<T>`, an array written as a generic type. */
  static boolean isGenericArray(JSType type) {
    return type instanceof JSGenericTypeImpl generic && generic.getArguments().size() == 1 &&
           ("Array".equals(generic.getType().getTypeText()) || "ReadonlyArray".equals(generic.getType().getTypeText()));
  }

  final class GenericArrayBuilder {
    private GenericArrayBuilder() {
    }

    /** `T[]` for `Array<T>` and `readonly T[]` for `ReadonlyArray<T>`; any other type as it is. */
    public static JSType asArrayIfGenericType(JSType type) {
      if (!isGenericArray(type)) return type;
      JSGenericTypeImpl generic = (JSGenericTypeImpl)type;
      JSType element = generic.getArguments().get(0);
      return "ReadonlyArray".equals(generic.getType().getTypeText())
             ? new JSReadonlyArrayTypeImpl(element, generic.getSource()) : new JSArrayTypeImpl(element, generic.getSource());
    }
  }
}
