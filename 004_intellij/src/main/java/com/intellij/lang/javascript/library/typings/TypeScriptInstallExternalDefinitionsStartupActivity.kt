/*
 * On project startup, this activity fetches the project's external definitions service and asks it
 * to schedule an update.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class TypeScriptInstallExternalDefinitionsStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    TypeScriptExternalDefinitionsService.getInstance(project).scheduleUpdate()
  }
}
