/*
 * Runs the Yarn PnP workspace-model synchronization once when a project is opened.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class YarnPnpStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    YarnPnpModelSynchronizer(project).sync()
  }
}
