/*
 * Exercises the project activity that raises the TypeScript service's memory limit setting from
 * node arguments held in two registry keys, which are set here as system properties. Outside
 * headless mode, the limit becomes the largest max old space size found among the setting and the
 * keys. A second run on the same project leaves the setting alone. In headless mode, the limit
 * stays where it was.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptServiceMemorySettingsProjectActivityTest {
  @AfterEach
  fun clearRegistry() {
    System.clearProperty("typescript.service.node.arguments")
    System.clearProperty("typescript.service.lsp.node.arguments")
  }

  @Test
  fun `the memory limit is lifted once to the highest of its sources`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    // The activity acts only outside headless mode, so this test turns headless off explicitly.
    Host.application.headlessEnvironment = false
    val settings = TypeScriptCompilerSettings.getSettings(project)
    settings.memoryLimit = 2048
    // The value 'lots' is not a number, so this key adds nothing; the underscored flag in the
    // other key is read, and its 4096 beats the 2048 setting.
    System.setProperty("typescript.service.node.arguments", "--inspect --max-old-space-size=lots")
    System.setProperty("typescript.service.lsp.node.arguments", "--max_old_space_size=4096 --trace-warnings")

    runBlocking { TypeScriptServiceMemorySettingsProjectActivity().execute(project) }
    assertEquals(4096, settings.memoryLimit)

    // The limit is lowered and the key now holds a larger value, so an unchanged 1024 after the
    // second run shows the activity did not act again for this project.
    settings.memoryLimit = 1024
    System.setProperty("typescript.service.node.arguments", "--max-old-space-size=8192")
    runBlocking { TypeScriptServiceMemorySettingsProjectActivity().execute(project) }
    assertEquals(1024, settings.memoryLimit, "runs once per project")
  }

  @Test
  fun `headless runs leave the limit as it is`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    Host.application.headlessEnvironment = true
    System.setProperty("typescript.service.node.arguments", "--max-old-space-size=8192")
    runBlocking { TypeScriptServiceMemorySettingsProjectActivity().execute(project) }
    // The limit stays at 3072, the value the fresh project's settings hold here, despite the 8192
    // in the key.
    assertEquals(3072, TypeScriptCompilerSettings.getSettings(project).memoryLimit)
  }
}
