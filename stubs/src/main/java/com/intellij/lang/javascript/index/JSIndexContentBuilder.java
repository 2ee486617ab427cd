// Stand-in for the JavaScript language core: what a custom indexer collects from one file.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.util.Key;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Three mutable maps; each getter hands out the map itself, uncopied.
 */
public final class JSIndexContentBuilder {
  private final Map<String, Collection<JSElementProxy>> myImplicitElements = new HashMap<>();
  private final Map<String, String> myCustomSingleEntries = new HashMap<>();
  private final Map<Key<?>, Object> myAdditionalData = new HashMap<>();

  public Map<String, Collection<JSElementProxy>> getImplicitElements() {
    return myImplicitElements;
  }

  public Map<String, String> getCustomSingleEntries() {
    return myCustomSingleEntries;
  }

  public Map<Key<?>, Object> getAdditionalData() {
    return myAdditionalData;
  }
}
