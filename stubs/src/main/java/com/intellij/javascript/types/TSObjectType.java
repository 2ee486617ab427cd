// Stand-in for the JavaScript language core: a TypeScript object type, with its members and signatures.
package com.intellij.javascript.types;

import java.util.List;

public interface TSObjectType extends TSType {
  TSSymbol getAliasSymbol();

  List<TSSymbol> getProperties();

  List<TSSignature> getCallSignatures();

  List<TSSignature> getConstructSignatures();

  List<TSIndexInfo> getIndexInfos();

  /** The properties, as [getProperties] gives them. */
  default List<TSSymbol> getProperties_2() {
    return getProperties();
  }
}
