// Stand-in for the JavaScript language core: a union of types, `A | B`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSUnionType extends JSType, JSUnionOrIntersectionType {
  List<JSType> getTypes();
}
