// Stand-in for the JavaScript language core: a TypeScript union or intersection type, with its members.
package com.intellij.javascript.types;

import java.util.List;

public interface TSUnionOrIntersectionType extends TSType {
  List<TSType> getTypes();

  List<TSSymbol> getProperties();
}
