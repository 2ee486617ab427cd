// Stand-in for the JavaScript language core: the indexing data a stub stores: implicit elements,
// typedefs, base types and user strings.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.openapi.util.Pair;

import java.util.Collection;
import java.util.Map;

public interface JSElementIndexingDataStructure {
  Collection<? extends JSImplicitElementStructure> getImplicitElementStructures();

  Collection<Pair<String, String>> getTypedefs();

  Collection<Pair<String, String>> getBaseTypes();

  boolean isClassExplicitly();

  boolean isInterfaceExplicitly();

  Map<String, String> getUserStrings();
}
