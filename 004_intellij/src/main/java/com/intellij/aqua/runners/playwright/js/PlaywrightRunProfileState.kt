/*
 * Builds and starts a Node process that runs Playwright tests, then connects its output to the
 * IDE's test-runner console. startProcess resolves the interpreter and creates a NodeTargetRun.
 * configureCommandLine then adds the working directory, Node options, the Playwright entry point,
 * a bundled reporter passed through PW_TEST_REPORTER, the test subcommand, a test selection and
 * extra CLI options. As each argument is added, a short placeholder for it is stored in a shared
 * ConsoleCommandLineFolder, which later folds the printed command line in the console.
 * createExecutionResult builds the test console with stack-trace, Node and URL filters and
 * registers a rerun-failed-tests action.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionResult
import com.intellij.execution.filters.UrlFilter
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView
import com.intellij.execution.ui.ConsoleView
import com.intellij.javascript.HelperFilesLocator
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter
import com.intellij.javascript.nodejs.NodeStackTraceFilter
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runConfiguration.AbstractJSTestRunProfileState
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.ConsoleCommandLineFolder
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.PathUtil
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import java.nio.file.Paths

/**
 * Run state for one Playwright launch; failedTests is non-empty on a rerun of failed tests, and
 * then it replaces the configured scope when tests are selected.
 */
class PlaywrightRunProfileState(
  val configuration: PlaywrightRunConfiguration,
  private val environment: ExecutionEnvironment,
  failedTests: List<JSTestLocation>,
) : AbstractJSTestRunProfileState(failedTests) {

  private val settings: PlaywrightRunSettings = configuration.settings
  private val project: Project = configuration.project
  /**
   * Shared by configureCommandLine, which adds placeholders, and foldCommandLine, which uses them;
   * the command line must be built first or the folded text lacks the arguments.
   */
  private val folder: ConsoleCommandLineFolder = ConsoleCommandLineFolder()

  override fun startProcess(debugParameters: CommandLineDebugConfigurator?): ProcessHandler {
    val interpreterRef = settings.interpreterRef
    val interpreter = interpreterRef.resolveNotNull(project)
    // The PTY choice is baked into the run options here, and createExecutionResult later reads it
    // back from the started handler through NodeCommandLineUtil.shouldUseTerminalConsole.
    val shouldUseTerminalConsole = NodeTargetRunOptions.shouldUsePtyForTestRunners()
    val runOptions = targetRunOptions(shouldUseTerminalConsole, configuration)
    val targetRun =
      NodeTargetRun(interpreter, project, debugParameters, runOptions)
    // The builder has to be complete before startProcess, because the process is launched from it.
    configureCommandLine(targetRun)
    return targetRun.startProcess()
  }

  private fun configureCommandLine(targetRun: NodeTargetRun) {
    val targetCmdBuilder = targetRun.commandLineBuilder
    val workingDir = FileUtil.toSystemDependentName(settings.workingDir)
    targetCmdBuilder.setWorkingDirectory(targetRun.path(workingDir))
    targetRun.path(HelperFilesLocator.getBundledHelpersDir().absolutePath)
    val nodeOptions: String = settings.nodeOptions
    targetRun.addNodeOptionsWithExpandedMacros(false, nodeOptions)
    val playwrightPackage: NodePackage = configuration.orDetectPackage

    // Yarn PnP packages are launched through addYarnRunToCommandLine; any other package has its
    // main JS file put on the command line as the script for Node.
    if (playwrightPackage is YarnPnpNodePackage) {
      playwrightPackage.addYarnRunToCommandLine(targetRun, null, true)
    } else {
      val playwrightMainJsFile = PlaywrightUtil.getPlaywrightMainJsFile(playwrightPackage)
      targetCmdBuilder.addParameter(targetRun.path(playwrightMainJsFile.toString()))
    }

    val defaultPlaywrightFileName = PackageJsonUtil.guessDefaultBinaryNameOfDependency(
      playwrightPackage
    )
    // The folded command line shows the package's default binary name in place of the full script
    // path.
    folder.addPlaceholderText(defaultPlaywrightFileName)

    // Works on a copy of the user's variables with any PW_TEST_REPORTER removed, so that variable
    // comes only from the builder further down.
    val updatedEnvs = settings.envData.envs.toMutableMap()
    if (updatedEnvs.contains("PW_TEST_REPORTER")) {
      updatedEnvs.remove("PW_TEST_REPORTER")
    }
    val updatedEnvData = settings.envData.with(updatedEnvs)
    targetRun.setEnvData(updatedEnvData)
    // Reporter files live next to the plugin jar or, when running from classes, on the classpath
    val reportingPath =
      PathUtil.getJarPathForClass(PlaywrightRunProfileState::class.java).let { pathToJar ->
        val relativePath = "/reporting"
        // For a plugin jar, the plugin directory is two levels above the jar: for
        // /plugins/p/lib/p.jar it is /plugins/p, so the result is /plugins/p/reporting, and a
        // missing entry throws.
        if (pathToJar.endsWith(".jar")) {
          val file = File(pathToJar)
          if (!file.isFile) {
            throw RuntimeException("Not a file (" + file.absolutePath + ")")
          }
          val pathToPluginDirectory = file.parentFile.parentFile.absolutePath
          val projectPath = File(pathToPluginDirectory, FileUtil.toSystemDependentName(relativePath))

          return@let if (projectPath.isFile || projectPath.isDirectory) {
            projectPath.absolutePath
          } else {
            throw RuntimeException("Not a file (" + projectPath.absolutePath + ")")
          }
        }

        // When the class is not loaded from a jar, the resource is looked up on the classpath, and
        // the !! throws if it is absent.
        val uri = PlaywrightRunProfileState::class.java.getResource(relativePath)!!.toURI()
        return@let java.nio.file.Paths.get(uri).toString()
      }
    val reporterPathValue = reportingPath.let { targetRun.path(it) }
    // Same resolution as above, but for the reporter script itself, whose path becomes the
    // PW_TEST_REPORTER value.
    val reporterPath =
      PathUtil.getJarPathForClass(PlaywrightRunProfileState::class.java).let { pathToJar ->
        val relativePath = "/reporting/playwright/playwrightReporter.js"
        if (pathToJar.endsWith(".jar")) {
          val file = File(pathToJar)
          if (!file.isFile) {
            throw RuntimeException("Not a file (" + file.absolutePath + ")")
          }
          val pathToPluginDirectory = file.parentFile.parentFile.absolutePath
          val projectPath = File(pathToPluginDirectory, FileUtil.toSystemDependentName(relativePath))

          return@let if (projectPath.isFile || projectPath.isDirectory) {
            projectPath.absolutePath
          } else {
            throw RuntimeException("Not a file (" + projectPath.absolutePath + ")")
          }
        }

        val uri = PlaywrightRunProfileState::class.java.getResource(relativePath)!!.toURI()
        return@let java.nio.file.Paths.get(uri).toString()
      }
    // Converted to the path as seen by the target where Node runs, which can differ from the local
    // path.
    val reporter = targetRun.getPathForTarget(reporterPath)
    targetRun.commandLineBuilder.addEnvironmentVariable("PW_TEST_REPORTER", reporter)
    targetCmdBuilder.addParameter("test")
    folder.addPlaceholderText("test")
    // -c is added only for a non-blank config path, and its placeholder shows just the file name.
    if (!settings.configFilePath.isBlank()) {
      targetCmdBuilder.addParameter("-c")
      targetCmdBuilder.addParameter(settings.configFilePath)
      folder.addPlaceholderTexts("-\u0441", PathUtil.getFileName(settings.configFilePath))
    }

    // Each failed test becomes a file path plus an optional line number; the last flag is true
    // when the location URL starts with test, matching how the scope branch passes true for the
    // TEST kind.
    if (failedTests.isNotEmpty()) {
      val pathWithLineNumbers = failedTests.map { failedTest ->
        Pair(
          failedTest.localTestFilePath,
          calculateTestLineNumber(
            configuration.project,
            failedTest.localTestFilePath,
            failedTest.testNames,
            failedTest.toLocationUrl().startsWith("test")
          )
        )
      }

      pathWithLineNumbers.forEach {
        addPathForCommandLine(targetCmdBuilder, targetRun, it.first, folder, it.second)
      }
    } else {
      // A test or suite is selected by file:line when a line can be found; otherwise the whole
      // file is passed and a -g name pattern narrows the run.
      if (settings.scope.kind == JsTestRunScopeKind.TEST || settings.scope.kind == JsTestRunScopeKind.SUITE) {
        val path = settings.scope.getPath()
          ?: throw IllegalArgumentException("${settings.scope.kind.displayName} path should be specified in run configuration")

        val lineNumber = calculateTestLineNumber(
          configuration.project,
          settings.scope.testFilePath,
          settings.scope.testNames,
          settings.scope.kind == JsTestRunScopeKind.TEST
        )

        if (lineNumber != null) {
          addPathForCommandLine(targetCmdBuilder, targetRun, path, folder, lineNumber)
        } else {
          logger<PlaywrightRunProfileState>().warn("Couldn't calculate line number for test: ${settings.scope.testNames.joinToString(".")}")
          addPathForCommandLine(targetCmdBuilder, targetRun, path, folder)

          // The test names are joined into one pattern, with the flag set for a suite, and
          // escapePattern is applied before the pattern goes to -g.
          val pattern = settings.scope.testNames.let {
            createTestNamePatternComponentJoiner()
              .join(it, settings.scope.kind == JsTestRunScopeKind.SUITE)
          }
            .escapePattern()
          targetCmdBuilder.addParameter("-g")
          targetCmdBuilder.addParameter(pattern)
          folder.addPlaceholderTexts("-g", pattern)
        }
      } else if (settings.scope.kind == JsTestRunScopeKind.DIRECTORY || settings.scope.kind == JsTestRunScopeKind.TEST_FILE) {
        val path = settings.scope.getPath()
          ?: throw IllegalArgumentException("${settings.scope.kind.displayName} path should be specified in run configuration")
        addPathForCommandLine(targetCmdBuilder, targetRun, path)
      }
    }

    // User CLI options are split into separate tokens and appended after the test selection, each
    // also kept as a placeholder for folding.
    val par = ParametersListUtil.parse(settings.cliOptions, false, true, true).toList()
    targetCmdBuilder.addParameters(par)
    folder.addPlaceholderTexts(par)
  }

  override fun createExecutionResult(startedProcess: ProcessHandler): ExecutionResult {
    val executor = environment.executor
    // Reads back the NodeTargetRun stored on the handler, so the handler is expected to come from
    // startProcess.
    val targetRun = NodeTargetRun.getTargetRun(startedProcess)
    val consoleProperties = configuration.createTestConsoleProperties(
      executor,
      NodeCommandLineUtil.shouldUseTerminalConsole(startedProcess),
      targetRun
    )
    // The working directory lets the Node stack-trace and console filters resolve relative paths
    // in the output.
    val workingDirPath = java.nio.file.Paths.get(settings.workingDir)
    val consoleView = createSmtRunnerConsoleView(workingDirPath, consoleProperties)
    // The termination listener and the console are attached before folding, and folding relies on
    // the placeholders gathered while the command line was built.
    ProcessTerminatedListener.attach(startedProcess)
    consoleView.attachToProcess(startedProcess)
    foldCommandLine(consoleView, startedProcess)
    val result = DefaultExecutionResult(consoleView, startedProcess)
    // The cast expects the console from createSmtRunnerConsoleView to be an SMTRunnerConsoleView;
    // the rerun action reruns failed tests from that console.
    result.setRestartActions(
      PlaywrightRerunFailedTestAction(
        consoleView as SMTRunnerConsoleView,
        consoleProperties
      )
    )
    return result
  }

  override fun foldCommandLine(consoleView: ConsoleView, myProcessHandler: ProcessHandler) =
    folder.foldCommandLine(consoleView, myProcessHandler)

  private fun createSmtRunnerConsoleView(
    workingDirectory: java.nio.file.Path,
    consoleProperties: PlaywrightConsoleProperties
  ): BaseTestsOutputConsoleView {
    val consoleView = SMTestRunnerConnectionUtil.createConsole(
      consoleProperties.testFrameworkName, consoleProperties
    )
    val targetRun = consoleProperties.targetRun
    // The Node stack-trace filter is added to the properties first so that the loop below installs
    // it together with the other stack-trace filters.
    consoleProperties.addStackTraceFilter(
      NodeStackTraceFilter(
        project,
        workingDirectory,
        targetRun
      )
    )
    for (filter in consoleProperties.stackTrackFilters) {
      consoleView.addMessageFilter(filter)
    }
    consoleView.addMessageFilter(NodeConsoleAdditionalFilter(project, workingDirectory))
    consoleView.addMessageFilter(UrlFilter(project))
    return consoleView
  }
}
