/*
 * Keeps only the first candidate for each element, import type and relative-or-not module path.
 * Later matches are rejected.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate

class DuplicatedCandidatesFilter : JSImportCandidatesFilter {
  /**
   * The set lives in one instance, and each factory call creates a new, empty one.
   */
  private var acceptedKeys = mutableSetOf<CandidateKey>()

  override fun accept(candidate: JSImportCandidate): Boolean {
    // Candidates without an element or descriptor always pass and are never recorded.
    val element = candidate.element ?: return true
    val descriptor = candidate.descriptor ?: return true
    val isRelative = descriptor.moduleName.startsWith(".")
    val importType = descriptor.importType
    val key = CandidateKey(element, importType, isRelative)
    // add returns false for a key already present, which rejects the duplicate.
    return acceptedKeys.add(key)
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {
    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      return if (candidates.size > 1) {
        DuplicatedCandidatesFilter()
      }
      else null
    }
  }
}
