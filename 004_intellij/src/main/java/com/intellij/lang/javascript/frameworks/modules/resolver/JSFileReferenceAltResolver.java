package com.intellij.lang.javascript.frameworks.modules.resolver;

import com.intellij.lang.javascript.frameworks.modules.JSPathResolution;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a whole module path at once, for the references of its segments.
 */
public interface JSFileReferenceAltResolver {
  /**
   * May be null; callers must handle a path with no resolution.
   */
  @Nullable JSPathResolution altResolveWithCache();
}
