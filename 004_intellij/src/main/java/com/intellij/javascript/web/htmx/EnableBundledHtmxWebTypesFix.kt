/*
 * Offers a high-priority quick fix that switches on the project's bundled htmx setting and then
 * forces the affected file to be reanalyzed.
 */
package com.intellij.javascript.web.htmx

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.intention.HighPriorityAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager

internal class EnableBundledHtmxWebTypesFix : LocalQuickFix, HighPriorityAction {

  override fun getFamilyName(): @IntentionFamilyName String {
    return JavaScriptBundle.message("intention.family.name.enable.web.types")
  }

  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
    // No preview is shown, since the fix changes a project setting rather than file text.
    return IntentionPreviewInfo.EMPTY
  }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    enableBundledHtmx(project)
    // PSI caches are dropped before analysis restarts, so results computed under the old setting
    // are not reused.
    PsiManager.getInstance(project).dropPsiCaches()
    DaemonCodeAnalyzer.getInstance(project).restart(descriptor.psiElement.containingFile, this)
  }

}
