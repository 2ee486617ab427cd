// Stand-in for the JavaScript language core: a module path pattern and where it maps to.
package com.intellij.lang.javascript.frameworks.modules;

import java.util.Collection;

public interface JSModulePathSubstitution {
  String getPattern();

  Collection<JSModuleMapping> getMappings();

  /** Whether a path that starts with the pattern (not only one equal to it) is mapped. */
  default boolean canStartWith() {
    return false;
  }
}
