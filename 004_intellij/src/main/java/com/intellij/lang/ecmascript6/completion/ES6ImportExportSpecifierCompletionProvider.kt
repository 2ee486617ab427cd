/*
 * Completes names inside an ES6 import or export specifier. Candidates come from two sources: a
 * sink fed by ES6PsiUtil.processSpecifier, and a VariantsProcessor over matched symbols. The sink
 * skips module augmentations and names already listed in the same declaration. Both result lists
 * are merged and added, and for an import without a from clause the merged list is also handed on
 * to add exported variants.
 */
package com.intellij.lang.ecmascript6.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.completion.JSImportCompletionUtil
import com.intellij.lang.javascript.completion.JSSymbolCompletionUtil
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink
import com.intellij.lang.javascript.psi.resolve.VariantsProcessor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext

class ES6ImportExportSpecifierCompletionProvider : CompletionProvider<CompletionParameters>() {

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val parent = parameters.position.parent
    // The assert only states the expectation, and the cast below throws if the parent is not a
    // specifier.
    assert(parent is ES6ImportExportSpecifier)
    val specifier = parent as ES6ImportExportSpecifier
    val associatedElementSink = createResultSink(specifier, result)
    ES6PsiUtil.processSpecifier(specifier, associatedElementSink)

    val exportedVariantsProcessor = VariantsProcessor(specifier.containingFile, parent, true, parameters, result)
    JSSymbolCompletionUtil.processCompeteMatchedElements(exportedVariantsProcessor)

    // Sink results come first, then the processor's, and the same mutable list is later passed to
    // addExportedVariants.
    val finalResults = (associatedElementSink.resultsAsObjects + exportedVariantsProcessor.finalResults).toMutableList()
    result.addAllElements(finalResults)

    val declaration = specifier.declaration
    // Only an import lacking a from clause gets the extra exported variants.
    if (declaration is ES6ImportDeclaration && declaration.fromClause == null) {
      JSImportCompletionUtil.addExportedVariants(specifier, finalResults, result)
    }
  }

  companion object {
    private fun getExistingElements(declaration: ES6ImportExportDeclaration,
                                    current: ES6ImportExportSpecifier): Set<String> {
      // The specifier directly after the current one, with whitespace skipped, is excluded along
      // with the current one, so its name can still be offered.
      val mergedSpecifier = PsiTreeUtil.skipWhitespacesForward(current.nextSibling) as? ES6ImportExportSpecifier
      // Any other declaration kind yields an empty set, so no names are filtered out.
      val specifiers = when (declaration) {
        is ES6ImportDeclaration -> declaration.importSpecifiers.asSequence()
        is ES6ExportDeclaration -> declaration.exportSpecifiers.asSequence()
        else -> return mutableSetOf()
      }
      // For import { a, b, c } with b current and c not directly adjacent, the set is {a, c}, and
      // specifiers without a reference name are dropped.
      return specifiers
        .filter { it != current && it != mergedSpecifier }
        .mapNotNull { it?.referenceName }
        .toMutableSet()
    }

    private fun createResultSink(specifier: ES6ImportExportSpecifier,
                                 result: CompletionResultSet): CompletionResultSink {
      val existingElements = getExistingElements(specifier.declaration, specifier)
      return object: CompletionResultSink(specifier, result.prefixMatcher) {
        override fun accepts(element: PsiElement): Boolean {
          // Module augmentations are never offered, and already-listed names are rejected before
          // the base check runs.
          if (element is TypeScriptModule && element.isAugmentation) return false
          if (element is PsiNamedElement && element.name in existingElements) return false
          return super.accepts(element)
        }
      }
    }
  }
}
