/*
 * Provides the shared base for JavaScript test-framework run configurations, where every behaviour
 * reads from one `Settings` object held in `settings`. Changes are never made to `settings` in
 * place: a new object is built with `builder()` and assigned back. The display name and the action
 * name come from the scope kind in `settings`. `orDetectPackage` finds the framework package on
 * first use and stores it, so later calls reuse it. `onNewConfigurationCreated` fills in a blank
 * working directory in the same way.
 */
package com.intellij.aqua.runners.js.core

import com.intellij.execution.RunManager
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.testframework.TestRunnerBundle
import com.intellij.execution.testframework.sm.runner.SMRunnerConsolePropertiesProvider
import com.intellij.javascript.JSRunProfileWithCompileBeforeLaunchOption
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.testFramework.PreferableRunConfiguration
import com.intellij.javascript.testFramework.util.createPresentableTestName
import com.intellij.javascript.testing.runConfiguration.JsTestRunConfigurationProducer
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtil
import java.io.File

abstract class JsTestRunConfiguration<Settings : JsTestRunSettings<Settings>>(
  project: Project,
  factory: ConfigurationFactory,
  name: String,
  private val packageDescriptor: NodePackageDescriptor,
) : AbstractNodeTargetRunProfile(project, factory, name),
    PreferableRunConfiguration,
    JSRunProfileWithCompileBeforeLaunchOption,
    SMRunnerConsolePropertiesProvider {

  /**
   * Subclasses back this property; code here replaces it with a new object instead of changing it,
   * so reads after an assignment see the new values.
   */
  abstract var settings: Settings

  // AbstractNodeTargetRunProfile
  override fun getInterpreter(): NodeJsInterpreter? {
    // The interpreter is looked up from the stored reference on each call, so it reflects the
    // project's current interpreter setup.
    return settings.interpreterRef.resolve(project)
  }

  final override fun suggestedName(): String {
    val scope = settings.scope
    return when (scope.kind) {
      JsTestRunScopeKind.DIRECTORY -> {
        // With testDirectoryPath "/p/tests", getFileName gives "tests", and the separator makes it
        // "tests/" on Unix before it goes into the message.
        JavaScriptBundle.message("rc.testDirectory.presentable.name", PathUtil.getFileName(scope.testDirectoryPath) + File.separator)
      }
      JsTestRunScopeKind.TEST_FILE -> {
        PathUtil.getFileName(scope.testFilePath)
      }
      JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST -> {
        createPresentableTestName(scope.testNames)
      }
      else -> {
        // This covers any scope kind not handled above: a non-blank config file path names the
        // configuration after that file, and otherwise the generic all-tests text is used.
        when {
          settings.configFilePath.isNotBlank() -> JavaScriptBundle.message("rc.testConfig.presentable.name", PathUtil.getFileName(settings.configFilePath))
          else -> TestRunnerBundle.message("all.tests.scope.presentable.text")
        }
      }
    }
  }

  final override fun getActionName(): String? {
    val scope = settings.scope
    return when {
      scope.kind == JsTestRunScopeKind.SUITE || scope.kind == JsTestRunScopeKind.TEST -> {
        // The innermost suite or test name labels the action; an empty name list falls back to the
        // inherited name.
        scope.testNames.lastOrNull() ?: super.getActionName()
      }
      else -> {
        super.getActionName()
      }
    }
  }

  final override fun getEnvData(): EnvironmentVariablesData {
    return settings.envData
  }

  val orDetectPackage: NodePackage get() {
    // Template configurations skip detection and keep their settings unchanged; with no stored
    // package they get a NodePackage built from an empty path.
    if (RunManager.getInstance(project).isTemplate(this)) {
      return settings.frameworkPackage ?: NodePackage("")
    }

    var frameworkPackage = settings.frameworkPackage
    if (frameworkPackage == null) {
      // Detection searches direct dependencies from the context file, which is the config file if
      // it resolves and otherwise the working directory.
      frameworkPackage = packageDescriptor.findFirstDirectDependencyPackage(
        project, null, findContextFile(settings)
      )
      // The detected package is written back into the settings, so the search runs at most once
      // while the package remains set.
      settings = settings.builder().frameworkPackage(frameworkPackage).build()
    }

    return frameworkPackage
  }

  companion object {

    private fun findContextFile(settings: JsTestRunSettings<*>): VirtualFile? {
      // A null result means that neither path is absolute or that neither resolves to an existing
      // file.
      return findFile(settings.configFilePath) ?: findFile(settings.workingDir)
    }

    private fun findFile(path: String): VirtualFile? {
      // Relative paths are never resolved here; they give null.
      return if (FileUtil.isAbsolute(path)) LocalFileSystem.getInstance().findFileByPath(path) else null
    }
  }

  fun onNewConfigurationCreated() {
    // A working directory that is already set is kept; a guess is made only when the field is
    // blank, and a null guess leaves the settings unchanged.
    if (settings.workingDir.isBlank()) {
      JsTestRunConfigurationProducer.guessWorkingDirectory(project, settings.configFilePath)?.let { workingDirectory ->
        settings = settings.builder().workingDir(workingDirectory.path).build()
      }
    }
  }
}
