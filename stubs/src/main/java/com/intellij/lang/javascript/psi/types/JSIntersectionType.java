// Stand-in for the JavaScript language core: an intersection of types, `A & B`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.NullableFunction;

public interface JSIntersectionType extends JSUnionOrIntersectionType {
  /** The intersection of the parts that [converter] makes of these parts. */
  default JSType transformTypes(NullableFunction<? super JSType, JSType> converter) {
    return JSCompositeTypeFactory.createIntersectionType(getTypes().stream().map(converter::fun).toList(), getSource());
  }
}
