// Stand-in for the host platform: computes a cached value from a parameter, with what it depends on.
package com.intellij.psi.util;

public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
