/*
 * Runs the outdated-dependency annotator as a local inspection. The visitor wraps the annotator
 * instance shared through its companion object in an ExternalAnnotatorInspectionVisitor. That
 * visitor reports the warnings to the problems holder and passes along the tool's on-the-fly flag.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.codeInspection.ExternalAnnotatorInspectionVisitor
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.ex.PairedUnfairLocalInspectionTool
import com.intellij.lang.javascript.inspections.JSInspection
import com.intellij.psi.PsiElementVisitor

/**
 * Runs [UpdateDependencyToLatestVersionExternalAnnotator] as an inspection.
 */
internal class UpdateDependencyToLatestVersionInspection : JSInspection(), PairedUnfairLocalInspectionTool {
  @Suppress("UsagesOfObsoleteApi")
  override fun createVisitor(holder: ProblemsHolder, session: LocalInspectionToolSession): PsiElementVisitor =
    ExternalAnnotatorInspectionVisitor(holder, UpdateDependencyToLatestVersionExternalAnnotator.INSTANCE_FOR_BATCH_INSPECTION,
                                       myOnTheFly)

  /**
   * Names this inspection itself as its batch counterpart.
   */
  override fun getInspectionForBatchShortName(): String = shortName
}
