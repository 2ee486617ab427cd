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

  /** Whether the pattern has no `*`: it names one module. */
  default boolean isExact() {
    return getPattern().indexOf('*') < 0;
  }

  /** Whether a mapping with a `*` is also tried as a file of its own; here it is not. */
  default boolean includeExactMapping() {
    return false;
  }

  /** The folders of [mapping] before the part that holds its `*` (`src` of `src/*`), or null when there are none. */
  default String getPathPrefix(String mapping) {
    int star = mapping.indexOf('*');
    int slash = mapping.lastIndexOf('/', star < 0 ? mapping.length() - 1 : star);
    return slash <= 0 ? null : mapping.substring(0, slash);
  }

  /** The rest of [mapping] after [getPathPrefix], from its slash on (`/*` of `src/*`); all of it when there is no prefix. */
  default String getMappedString(String mapping) {
    String prefix = getPathPrefix(mapping);
    return prefix == null ? mapping : mapping.substring(prefix.length());
  }

  /** The module name that the pattern gives when its `*` stands for [starValue]. */
  default String applyPattern(String starValue) {
    return getPattern().replace("*", starValue);
  }
}
