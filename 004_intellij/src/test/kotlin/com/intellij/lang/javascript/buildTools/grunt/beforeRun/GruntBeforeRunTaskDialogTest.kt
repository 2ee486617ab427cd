/*
 * Checks that the before-run dialog fills in a Gruntfile path from the project and keeps the given
 * tasks and arguments. It also checks that the settings fail validation in the order the
 * assertions show, and that a Grunt run configuration yields a GruntRunProfileState. Both
 * Gruntfile.coffee and Gruntfile.js are written to the project directory, and the expected path is
 * the .js one.
 */
package com.intellij.lang.javascript.buildTools.grunt.beforeRun

import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntConfigurationType
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfiguration
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunProfileState
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class GruntBeforeRunTaskDialogTest {
  @Test
  fun `a Grunt task starts from the first Gruntfile of the content roots and is checked as a Grunt run is`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    // An empty Gruntfile.coffee sits beside Gruntfile.js, yet the dialog is expected to pick
    // Gruntfile.js.
    File(dir, "Gruntfile.coffee").writeText("")
    val gruntfile = File(dir, "Gruntfile.js").apply { writeText("") }

    val dialog = GruntBeforeRunTaskDialog(project, GruntRunSettings.Builder().setTasks(listOf("build", "test")).setArguments("--force").build())
    val settings = dialog.settings
    // Tasks come back as a list and are joined with spaces here, so they can be compared as one
    // string.
    assertEquals(listOf(gruntfile.path, "build test", "--force"), listOf(settings.gruntfilePath, settings.tasks.joinToString(" "), settings.arguments))

    // no grunt-cli is installed beside the Gruntfile, and a task without a Gruntfile is refused first
    assertEquals("Unspecified grunt-cli package", assertThrows<RuntimeConfigurationError> { GruntRunConfiguration.checkRunSettings(project, settings) }.message)
    assertEquals("Unspecified Gruntfile", assertThrows<RuntimeConfigurationError> {
      // A path of one space is reported as an unspecified Gruntfile, not as the package error, so
      // the Gruntfile is checked before the package.
      GruntRunConfiguration.checkRunSettings(project, GruntRunSettings.Builder(settings).setGruntfilePath(" ").build())
    }.message)

    // a Grunt run configuration runs its settings through the Grunt run state
    val configuration = GruntConfigurationType().createTemplateConfiguration(project) as GruntRunConfiguration
    // The template configuration takes the dialog's settings before getState is asked for a run
    // state.
    configuration.runSettings = settings
    val executor = DefaultRunExecutor.getRunExecutorInstance()
    // getState is given the default run executor and an environment built around this
    // configuration and project.
    assertInstanceOf(GruntRunProfileState::class.java, configuration.getState(executor, ExecutionEnvironment(executor, null, configuration, project)))
  }
}
