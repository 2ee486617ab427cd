/*
 * Contract for filtering import candidates. Factories registered under EP_NAME look at the whole
 * candidate list and may return null to leave that list unfiltered.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.openapi.extensions.ExtensionPointName
import kotlin.jvm.JvmField

interface JSImportCandidatesFilter {
  fun accept(candidate: JSImportCandidate): Boolean

  interface FilterFactory {
    fun createFilter(candidates: List<JSImportCandidate>) : JSImportCandidatesFilter?
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FilterFactory> = ExtensionPointName.create("JavaScript.importCandidatesFilterFactory")
  }
}
