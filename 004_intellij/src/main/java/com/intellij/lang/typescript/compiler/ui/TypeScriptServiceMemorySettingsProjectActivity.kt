/*
 * Once per project at startup, outside unit tests and headless runs, raises the stored TypeScript
 * service memory limit. The new limit is the largest of 3072 MB, the current value, and the sizes
 * parsed from two registry node argument strings. The run-once key means a limit lowered
 * afterwards is not raised again at a later startup.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.ide.util.runOnceForProject
import com.intellij.lang.javascript.service.extractNodeMemoryRegistrySize
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.application

class TypeScriptServiceMemorySettingsProjectActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (application.isUnitTestMode || application.isHeadlessEnvironment) {
      return
    }

    project.runOnceForProject("typescript.service.memoryLimit.init") {
      val settings = TypeScriptCompilerSettings.getSettings(project)
      // Registry strings that yield no size count as 0; a limit of 2048 with a registry size of
      // 4096 gives 4096, while 2048 with no registry sizes gives 3072.
      val highestFoundValue = maxOf(
        3072,
        settings.memoryLimit,
        extractNodeMemoryRegistrySize(Registry.stringValue("typescript.service.node.arguments")) ?: 0,
        extractNodeMemoryRegistrySize(Registry.stringValue("typescript.service.lsp.node.arguments")) ?: 0
      )
      settings.memoryLimit = highestFoundValue
    }
  }
}
