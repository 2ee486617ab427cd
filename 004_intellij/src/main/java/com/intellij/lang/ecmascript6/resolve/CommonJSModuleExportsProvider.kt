/*
 * Reports CommonJS exports of a file or embedded module, only for weak export requests. Members of
 * the "exports" namespace are fed to the processor first, then those of "module.exports", both
 * looked up in the scope's containing file. A false from the processor stops the walk and is
 * returned.
 */
package com.intellij.lang.ecmascript6.resolve

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSPsiElementBase
import com.intellij.lang.javascript.psi.resolve.JSClassResolver
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveState
import com.intellij.util.Processor

class CommonJSModuleExportsProvider : JSModuleExportsProvider {
  override fun processExports(scope: PsiElement, processor: JSModuleElementsProcessor, weak: Boolean): Boolean {
    // Returning true means nothing is contributed here and callers should keep looking elsewhere.
    if ((scope !is JSFile && !ES6PsiUtil.isEmbeddedModule(scope)) || !weak) {
      return true
    }
    val namespaceMembersProcessor = Processor<JSPsiElementBase> { element: JSPsiElementBase ->
      processor.execute(
        element, ResolveState.initial())
    }
    val file = scope.containingFile
    if (!JSClassResolver.getInstance().processNamespaceMembers("exports", file, namespaceMembersProcessor)) {
      return false
    }
    return JSClassResolver.getInstance().processNamespaceMembers("module.exports", file, namespaceMembersProcessor)
  }
}
