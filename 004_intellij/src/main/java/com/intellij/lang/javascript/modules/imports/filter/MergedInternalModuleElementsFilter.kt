/*
 * Accepts only the first candidate for each qualified name. A candidate always passes if its file
 * is in node_modules, it has no element, its qualified name is empty, or it sits inside an
 * external module.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.modules.imports.JSImportCandidate

class MergedInternalModuleElementsFilter : JSImportCandidatesFilter {

  private val qNames = mutableSetOf<String>()

  override fun accept(candidate: JSImportCandidate): Boolean {
    val elementFile = candidate.elementFile
    // Candidates from node_modules are always accepted
    if (elementFile != null && NodeModuleUtil.hasNodeModulesDirInPath(elementFile, null)) return true
    val element = candidate.element ?: return true
    val qName = JSQualifiedNamedElementRenderer.getQualifiedName(element)
    if (qName.isEmpty()) return true
    // Elements inside an external module are never merged by name.
    if (ES6PsiUtil.findExternalModule(element) != null) return true
    // Names are kept per instance. add returns false for a name already seen, so later candidates
    // with that name are rejected.
    return qNames.add(qName)
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {
    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter {
      // Unlike the other factories, this one returns a filter even for a single candidate.
      return MergedInternalModuleElementsFilter()
    }
  }
}
