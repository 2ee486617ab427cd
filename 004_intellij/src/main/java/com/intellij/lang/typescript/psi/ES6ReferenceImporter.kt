/*
 * Decides whether an unresolved JavaScript or TypeScript reference at an editor offset should get
 * an automatic import, and whether unambiguous imports may be added on the fly for a given file.
 * computeAutoImportAtOffset finds the reference, drops it if it is flagged as hint-free or its
 * context is rejected, and otherwise hands it to getSupplier. The choice between the TypeScript
 * and JavaScript settings depends on the kind of file or on the reference's dialect. Plain
 * JavaScript must also sit inside an external module.
 */
package com.intellij.lang.typescript.psi

import com.intellij.codeInsight.daemon.ReferenceImporter
import com.intellij.lang.ecmascript6.psi.impl.getSupplier
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.html.HtmlCompatibleFile
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.modules.imports.JSImportAction
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.util.function.BooleanSupplier

class ES6ReferenceImporter : ReferenceImporter {

  override fun computeAutoImportAtOffset(editor: Editor,
                                         psiFile: PsiFile,
                                         offset: Int,
                                         allowCaretNearReference: Boolean): BooleanSupplier? {
    val reference = JSImportHandlingUtil.findUnresolvedImportableReference(editor, psiFile, offset) ?: return null
    // The comparison with true treats a missing flag (null) as allowed, so only an explicit true
    // suppresses the import.
    return if (reference.getUserData(JSImportAction.NO_HINT_KEY) != true
        && isAcceptableContext(psiFile, reference)
    ) getSupplier(reference, editor) else null
  }

  override fun isAddUnambiguousImportsOnTheFlyEnabled(psiFile: PsiFile): Boolean {
    val settings = JSApplicationSettings.getInstance()
    if (psiFile is JSFile) {
      if (DialectDetector.isTypeScript(psiFile)) {
        return settings.hasTSUnambiguousImportsOnTheFlyEffective(psiFile.project)
      }
      // A JavaScript file that ES6PsiUtil does not treat as an external module returns false even
      // when the JavaScript setting is on.
      return settings.hasJSUnambiguousImportsOnTheFlyEffective(psiFile.project) && ES6PsiUtil.isExternalModule(psiFile)
    }
    // HTML-compatible files may embed either dialect, so either setting turning on is enough.
    if (psiFile is HtmlCompatibleFile) {
      return settings.hasTSUnambiguousImportsOnTheFlyEffective(psiFile.project)
             || settings.hasJSUnambiguousImportsOnTheFlyEffective(psiFile.project)
    }
    return false
  }

  private fun isAcceptableContext(file: PsiFile, reference: PsiElement): Boolean {
    // A JSFile passes without checks here. Other hosts, such as HTML-compatible files, are judged
    // by the reference's own dialect and, for JavaScript, by whether it has an enclosing external
    // module.
    if (file is JSFile) return true
    val settings = JSApplicationSettings.getInstance()
    if (DialectDetector.isTypeScript(reference))
      return settings.hasTSUnambiguousImportsOnTheFlyEffective(file.project)
    return settings.hasJSUnambiguousImportsOnTheFlyEffective(file.project) && ES6PsiUtil.findExternalModule(reference) != null
  }
}
