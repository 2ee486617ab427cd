// Stand-in for the poly-symbols framework: extension whose key joins the key of symbol caches kept per thread.
package com.intellij.polySymbols.query;

import com.intellij.openapi.project.Project;

public interface PolySymbolThreadLocalCacheKeyProvider {
  Object getCacheKey(Project project);
}
