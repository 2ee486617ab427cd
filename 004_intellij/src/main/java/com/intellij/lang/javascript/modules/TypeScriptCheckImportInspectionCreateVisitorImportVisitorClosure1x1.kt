/*
 * Adds one extra quick fix to the base ES6 import check: for an imported binding whose file has a
 * tsconfig with allowSyntheticDefaultImports off, the inspection's option-enabling fix is offered
 * alongside the base fixes.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.psi.PsiElement

class TypeScriptCheckImportInspectionCreateVisitorImportVisitorClosure1x1(private val inspection: TypeScriptCheckImportInspection) : ES6CheckImportVisitor() {
  override fun getFixes(importExportPart: ES6ImportExportDeclarationPart,
                        resolveResult: PsiElement?,
                        resolveProblemKind: JSResolveResult.ProblemKind?): Array<LocalQuickFix> {
    val result = super.getFixes(importExportPart, resolveResult, resolveProblemKind)
    // Other import or export parts get the base fixes unchanged.
    if (importExportPart is ES6ImportedBinding) {
      val tsConfig = TypeScriptConfigUtil.getConfigForPsiFile(importExportPart.containingFile) ?: return result
      if (!tsConfig.allowSyntheticDefaultImports()) {
        // If no fix is produced, the base array is returned as is; otherwise the new fix is
        // appended after the base fixes.
        val fix = inspection.getEnableOptionFix(importExportPart, tsConfig) ?: return result
        val newResult = ArrayList<LocalQuickFix>()
        newResult.addAll(result)
        newResult.add(fix)
        return newResult.toTypedArray()
      }
    }
    return result
  }
}
