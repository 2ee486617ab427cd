/*
 * Rejects candidates whose module path ends in ".min" or points into a cjs, esm or umd directory.
 * The factory computes the survivors up front and returns a filter only for lists of two or more
 * where at least one candidate survives.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate

private val EXCLUDED_DIRS = setOf(
  "/cjs", "/esm", "/umd"
)

internal fun isExcludedCandidate(candidate: JSImportCandidate): Boolean {
  val descriptor = candidate.descriptor ?: return false
  val path = descriptor.moduleName
  if (path.endsWith(".min")) {
    return true
  }
  for (dir in EXCLUDED_DIRS) {
    // Example: "lib/esm/index" matches through "/esm/" and "lib/umd" matches by suffix.
    // "lib/esmodule" matches neither.
    if (path.endsWith(dir) || path.contains("$dir/")) {
      return true
    }
  }
  return false
}

class ExcludedElementsFilter(private val acceptedCandidates: Set<JSImportCandidate>) : JSImportCandidatesFilter {

  override fun accept(candidate: JSImportCandidate): Boolean {
    return acceptedCandidates.contains(candidate)
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {
    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      if (candidates.size <= 1) return null
      val acceptedCandidates = candidates
        .asSequence()
        .filter { candidate -> !isExcludedCandidate(candidate) }
        .toSet()
      // If every candidate would be excluded, no filter is returned, rather than one that rejects
      // them all.
      if (acceptedCandidates.isEmpty()) return null

      return ExcludedElementsFilter(acceptedCandidates)
    }
  }
}
