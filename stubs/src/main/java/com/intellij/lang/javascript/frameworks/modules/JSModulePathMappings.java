// Stand-in for the JavaScript language core: module path substitutions, looked up by pattern
// ("*" matches any text).
package com.intellij.lang.javascript.frameworks.modules;

import java.util.ArrayList;
import java.util.List;

public final class JSModulePathMappings<T extends JSModulePathSubstitution> {
  private final List<T> mySubstitutions;

  private JSModulePathMappings(List<T> substitutions) { mySubstitutions = List.copyOf(substitutions); }

  public static <T extends JSModulePathSubstitution> JSModulePathMappings<T> build(List<T> substitutions) {
    return new JSModulePathMappings<>(substitutions);
  }

  public static <T extends JSModulePathSubstitution> JSModulePathMappings<T> build(java.util.Collection<T> substitutions) {
    return new JSModulePathMappings<>(List.copyOf(substitutions));
  }

  public static <T extends JSModulePathSubstitution> JSModulePathMappings<T> empty() {
    return new JSModulePathMappings<>(List.of());
  }

  public List<T> getSubstitutions() { return mySubstitutions; }

  public boolean isEmpty() { return mySubstitutions.isEmpty(); }

  /** The substitutions whose pattern matches [path]. */
  public List<T> find(String path) {
    List<T> result = new ArrayList<>();
    for (T s : mySubstitutions) {
      String p = s.getPattern();
      int star = p.indexOf('*');
      boolean matches = star < 0 ? p.equals(path)
                                 : path.startsWith(p.substring(0, star)) && path.endsWith(p.substring(star + 1))
                                   && path.length() >= p.length() - 1;
      if (matches) result.add(s);
    }
    return result;
  }

  /** The substitution that matches [path] with the longest fixed prefix of its pattern, with the text its `*` stands for; null when none matches. */
  public com.intellij.openapi.util.Pair<T, String> findMaxElementByPaths(String path) {
    T best = null;
    int bestLength = -1;
    for (T s : find(path)) {
      int length = prefixLength(s.getPattern());
      if (length > bestLength) {
        best = s;
        bestLength = length;
      }
    }
    return best == null ? null : com.intellij.openapi.util.Pair.create(best, starText(best.getPattern(), path));
  }

  /** The length of the fixed prefix of [pattern] before its `*`; the whole length for a pattern without one. */
  static int prefixLength(String pattern) {
    int star = pattern.indexOf('*');
    return star < 0 ? pattern.length() : star;
  }

  /** The text of [path] that the `*` of [pattern] stands for; empty for a pattern without one. */
  static String starText(String pattern, String path) {
    int star = pattern.indexOf('*');
    return star < 0 ? "" : path.substring(star, path.length() - (pattern.length() - star - 1));
  }
}
