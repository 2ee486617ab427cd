/*
 * Rewrites one dependency's version string in package.json to a given range. invoke finds the
 * dependency property by name in the current file. It then replaces that property's value with a
 * new string literal inside a write command titled with the action text.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.codeInspection.util.IntentionName
import com.intellij.json.psi.JsonElementGenerator
import com.intellij.json.psi.JsonProperty
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class UpdatePackageJsonDependencyIntentionAction(
  private val info: LatestDependenciesVersions.DependencyInfo,
  private val latestVersionRange: String,
) : IntentionAction, LowPriorityAction {
  override fun getText(): @IntentionName String =
    JavaScriptBundle.message("inspection.update.package_json.dependency.action.text",
                             info.dependencyName,
                             latestVersionRange)

  /**
   * The family name equals the per-dependency text, so each dependency and range gets its own
   * family.
   */
  override fun getFamilyName(): @IntentionFamilyName String = text

  /**
   * Offered unconditionally; invoke just returns when the file is not a package.json or no
   * dependency has the name.
   */
  override fun isAvailable(project: Project, editor: Editor, psiFile: PsiFile): Boolean = true

  override fun invoke(project: Project, editor: Editor, psiFile: PsiFile) {
    val packageJson = PackageJsonCommonUtil.asPackageJsonFile(psiFile) ?: return
    val property = PackageJsonCommonUtil.getAllDependencies(packageJson).find { it.name == info.dependencyName } ?: return
    updateDependencyVersion(property)
  }

  private fun updateDependencyVersion(property: JsonProperty) {
    WriteCommandAction.runWriteCommandAction(property.project, text, null, Runnable {
      val jsonElementGenerator = JsonElementGenerator(property.project)
      // A property without a value is left unchanged.
      property.value?.replace(jsonElementGenerator.createStringLiteral(latestVersionRange))
    })
  }

  /**
   * Runs outside a write action because updateDependencyVersion opens its own write command.
   */
  override fun startInWriteAction(): Boolean = false
}
