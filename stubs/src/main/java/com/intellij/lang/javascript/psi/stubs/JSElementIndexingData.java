// Stand-in for the JavaScript language core: the indexing data that an element computes, before its stub stores it.
package com.intellij.lang.javascript.psi.stubs;

public interface JSElementIndexingData {
  boolean isEmpty();

  JSElementIndexingDataStructure toStructure();

  /** The elements that the element implies, or null. */
  java.util.List<JSImplicitElement> getImplicitElements();

  /** Free-form strings that indexers attach, by key. */
  java.util.Map<String, String> getUserStrings();

  /** Records that the type named [qualifiedName] extends [baseQualifiedName]. */
  void addBaseType(String qualifiedName, String baseQualifiedName);

  /** Marks the element as a class that the code states as one, such as by a JSDoc tag. */
  void setIsClassExplicitly();

  void setIsInterfaceExplicitly();
}
