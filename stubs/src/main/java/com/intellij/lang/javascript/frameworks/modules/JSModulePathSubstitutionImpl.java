// Stand-in for the JavaScript language core: a module path pattern with its mappings.
package com.intellij.lang.javascript.frameworks.modules;

import java.util.Collection;
import java.util.List;

/**
 * Keeps a pattern with an unmodifiable copy of its mappings; null mappings throw.
 */
public final class JSModulePathSubstitutionImpl implements JSModulePathSubstitution {
  private final String myPattern;
  private final List<JSModuleMapping> myMappings;

  public JSModulePathSubstitutionImpl(String pattern, JSModuleMapping mapping) { this(pattern, List.of(mapping)); }

  public JSModulePathSubstitutionImpl(String pattern, Collection<JSModuleMapping> mappings) {
    myPattern = pattern;
    myMappings = List.copyOf(mappings);
  }

  @Override
  public String getPattern() { return myPattern; }

  @Override
  public Collection<JSModuleMapping> getMappings() { return myMappings; }

  @Override
  public String toString() { return myPattern + " -> " + myMappings; }
}
