// Stand-in for the JavaScript language core: a union of types, `A | B`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSUnionType extends JSType, JSUnionOrIntersectionType {
  List<JSType> getTypes();

  /** The union of the parts that [converter] makes of these parts, leaving out those it makes none of. */
  default JSType transformTypes(com.intellij.util.NullableFunction<? super JSType, ? extends JSType> converter) {
    return JSCompositeTypeFactory.createUnionType(getSource(), getTypes().stream().map(converter::fun).filter(java.util.Objects::nonNull).toList());
  }

  /** Whether the union counts as `any`: when one of its parts is. */
  default boolean isAnyType() {
    return getTypes().stream().anyMatch(JSAnyType.class::isInstance);
  }
}
