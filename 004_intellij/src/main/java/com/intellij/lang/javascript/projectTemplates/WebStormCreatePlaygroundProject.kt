/*
 * Defines an action that is never shown in menus; when run, it generates a TypeScript web project
 * with ESLint and Deno enabled in a new directory under the IDE's default project base directory.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.util.projectWizard.AbstractNewProjectStep
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.io.FileUtil
import java.io.File

internal class WebStormCreatePlaygroundProject : AnAction() {
  override fun update(e: AnActionEvent) {
    // Hidden in every context, so it only runs when invoked directly by its action ID.
    e.presentation.isVisible = false
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update only sets a presentation flag, so it can run on a background thread.
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Takes the first file name based on ONBOARDING_PROJECT_NAME, with an empty extension, that
    // does not exist yet, so an existing playground folder is never reused or overwritten.
    val baseDir = FileUtil.findSequentNonexistentFile(File(ProjectUtil.getBaseDir()), ONBOARDING_PROJECT_NAME, "")
    val settings = NewWebProjectTemplate.Settings(
      useEslint = true,
      useDeno = true,
      ecmaScriptLanguageDialect = TypeScriptLanguageDialect.INSTANCE,
      enabledEcmaScriptLangLevel = true)
    // No current project is passed, so the generated project is opened as a new one.
    AbstractNewProjectStep.doGenerateProject(null, baseDir.path, NewWebProjectTemplate(), settings)
  }
}

private const val ONBOARDING_PROJECT_NAME = "onboarding-project"
