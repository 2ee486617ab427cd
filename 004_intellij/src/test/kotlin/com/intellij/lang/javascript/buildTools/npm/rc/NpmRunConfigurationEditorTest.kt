/*
 * Round-trips npm run settings through the configuration editor: resetFrom loads them from the
 * configuration and currentSettings reads them back. One script name holds a space, and it must
 * come back as one name, not split in two.
 */
package com.intellij.lang.javascript.buildTools.npm.rc

import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmRunConfigurationEditorTest {
  @Test
  fun `the editor shows a configuration's settings and gives them back, the scripts split as a command line`(@TempDir dir: File) {
    Launcher.run(dir)
    val configuration = NpmConfigurationType.getInstance().createTemplateConfiguration(Host.project!!) as NpmRunConfiguration
    val packageJson = File(dir, "package.json").apply { writeText("""{"scripts": {"build": "tsc", "my tests": "jest"}}""") }
    configuration.runSettings = NpmRunSettings.builder().setPackageJsonPath(packageJson.path).setCommand(NpmCommand.RUN_SCRIPT)
      .setScriptNames(listOf("build", "my tests")).setArguments("--watch").build()
    val editor = configuration.configurationEditor as NpmRunConfigurationEditor

    // resetFrom must run first, since currentSettings reflects what the editor currently shows.
    editor.resetFrom(configuration)
    val settings = editor.currentSettings
    assertEquals(listOf("build", "my tests"), settings.scriptNames)
    assertEquals(NpmCommand.RUN_SCRIPT, settings.command)
    assertEquals("--watch", settings.arguments)
    // The path is compared in its system-independent form on both sides.
    assertEquals(configuration.runSettings.packageJsonSystemIndependentPath, settings.packageJsonSystemIndependentPath)
  }
}
