package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider
import com.intellij.psi.PsiElement

/**
 * The checker when the TypeScript services report the errors: the inspections skip the errors of a file that a service
 * handles while the settings use the service.
 */
class TypeScriptLanguageServiceAnnotatorCheckerProvider : TypeScriptAnnotatorCheckerProvider() {
  override fun skipErrors(context: PsiElement): Boolean {
    // A context outside a file on disk never skips errors. They are skipped only when the service
    // is on and some service handles the file.
    val file = context.containingFile?.originalFile?.virtualFile ?: return false
    return TypeScriptCompilerSettings.getSettings(context.project).useService &&
           TypeScriptServiceHolder.getForFile(context.project, file) != null
  }
}
