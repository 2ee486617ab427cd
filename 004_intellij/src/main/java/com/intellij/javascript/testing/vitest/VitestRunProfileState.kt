/*
 * Builds and starts a Node process that runs Vitest tests, then connects its output to a test-tree
 * console. startProcess resolves the interpreter and creates a NodeTargetRun, and
 * configureCommandLine fills in its command line. That command line starts Vitest in one of three
 * ways: through Yarn PnP, through the Angular CLI's `ng test`, or by running Vitest's main JS file
 * directly. It then adds node options, the config file, user options, debug worker limits,
 * coverage, the reporter, a test name filter and test paths. While building the command line, each
 * step records placeholder texts in the shared `folder`, which createExecutionResult later uses to
 * fold the command line in the console. Several `_JETBRAINS_VITEST_` environment variables pass
 * the Vitest major version, run scope, coverage flag and Angular CLI context to the launched
 * process.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.coverage.CoverageExecutor
import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.filters.UrlFilter
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.target.value.TargetValue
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
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage
import com.intellij.javascript.nodejs.packageJson.InstalledPackageVersion
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.JSTestNamePatternComponentJoiner
import com.intellij.javascript.testing.runConfiguration.AbstractJSTestRunProfileState
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.javascript.testing.vitest.coverage.VitestInstallMissingDependencyFilter
import com.intellij.javascript.testing.watch.JsTestWatchToggleAction
import com.intellij.lang.javascript.ConsoleCommandLineFolder
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtil
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Locale

/**
 * A non-empty failedTests list turns a run into a rerun of those tests: it calls
 * configureWatchMode with false, reports the scope type "selected_tests", and gives the Angular
 * CLI the failed files as includes.
 */
class VitestRunProfileState(
    val configuration: VitestRunConfiguration,
    private val environment: ExecutionEnvironment,
    failedTests: List<JSTestLocation>,
) : AbstractJSTestRunProfileState(failedTests) {
    val settings = configuration.settings
    private val project = configuration.project
    /**
     * Collects placeholder texts while configureCommandLine runs, so it must be filled before
     * foldCommandLine reads it for the console.
     */
    private val folder = ConsoleCommandLineFolder()

    /**
     * Detected on first access and reused by isAngularCliPkg, getPkgVersions, the launch branch
     * and reporterPathTargetValue, so detection runs at most once per state.
     */
    private val vitestPackage by lazy { configuration.getOrDetectVitestPackage() }
    /**
     * May be null; reporterPathTargetValue treats null as new enough for an absolute reporter
     * path, and getPkgVersions maps it to -1.
     */
    private val vitestPackageVersion by lazy { vitestPackage.getVersion(project) }

    @Throws(ExecutionException::class)
    override fun startProcess(configurator: CommandLineDebugConfigurator?): ProcessHandler {
        val interpreter = settings.interpreterRef.resolveNotNull(project)
        val targetRun = NodeTargetRun(
            interpreter, project, configurator, targetRunOptions(
                NodeTargetRunOptions.shouldUsePtyForTestRunners(),
                configuration
            )
        )
        // The command line must be complete before startProcess launches it.
        configureCommandLine(targetRun)
        return targetRun.startProcess()
    }

    @Throws(ExecutionException::class)
    private fun configureCommandLine(targetRun: NodeTargetRun) {
        val commandLine = targetRun.commandLineBuilder
        val workingDir = FileUtil.toSystemDependentName(settings.workingDir)
        commandLine.setWorkingDirectory(targetRun.path(workingDir))
        val helpersDir: Path = HelperFilesLocator.resolvePathOrThrowExecutionExecution(".")
        // The mapped value is not kept here; the reporter script under this directory is mapped
        // again in reporterPathTargetValue.
        targetRun.path(helpersDir)

        targetRun.addNodeOptionsWithExpandedMacros(false, settings.nodeOptions)
        val vitestPackage = vitestPackage
        // For the Angular CLI the entry point is its `ng` bin run with `test`, plus an environment
        // flag marking the Angular CLI context; otherwise Node runs Vitest's main JS file.
        if (vitestPackage is YarnPnpNodePackage) {
            vitestPackage.addYarnRunToCommandLine(targetRun, null, true)
        } else if (isAngularCliPkg) {
            val binPath = vitestPackage.findBinFilePath("ng", "./bin/ng.js")
            commandLine.addParameter(targetRun.path(binPath.toString()))
            commandLine.addParameter("test")
            commandLine.addEnvironmentVariable(NG_CLI_CONTEXT_ENV_NAME, "true")
        } else {
            val vitestPath = VitestUtil.getVitestMainJsFile(vitestPackage)
            commandLine.addParameter(targetRun.path(vitestPath.toString()))
        }

        // In the folded console line, the resolved script path is shown as the dependency's
        // default binary name.
        folder.addPlaceholderText(PackageJsonUtil.guessDefaultBinaryNameOfDependency(vitestPackage))
        targetRun.setEnvData(settings.envData)
        // A blank config path adds no `--config`, leaving Vitest to find its own config.
        if (!settings.configFilePath.isBlank()) {
            commandLine.addParameter("--config")
            commandLine.addParameter(targetRun.path(settings.configFilePath))
            folder.addPlaceholderTexts("--config=" + PathUtil.getFileName(settings.configFilePath))
        }

        var vitestOptions = ParametersListUtil.parse(settings.vitestOptions, false, true, false)
        if (failedTests.isNotEmpty()) {
            // When failed tests are rerun, the user's options go through configureWatchMode with
            // the watch argument set to false.
            vitestOptions = VitestWatchProvider.Util.configureWatchMode(vitestOptions, false)
        }

        // Each version is a major number, or -1 when unknown; for example, an undetected Vitest
        // sends "-1" in the version variable.
        val (vitestVersion, angularCliVersion) = getPkgVersions()
        commandLine.addEnvironmentVariable(VITEST_MAJOR_VERSION, vitestVersion.toString())

        // limit tests to a single worker while debugging
        if (environment.executor is DefaultDebugExecutor) {
            // Debugging limits Vitest to one worker. Angular CLI gets `--debug`. Vitest 0.x gets
            // `--threads false`, unless the user already passed `--threads`. Vitest 4+ gets
            // `--maxWorkers=1`. Every other version, including -1, sets min and max to 1 for each
            // pool.
            if (isAngularCliPkg) {
                vitestOptions = vitestOptions + "--debug"
            } else if (vitestVersion == 0) {
                if (!vitestOptions.contains(THREADS_FLAG)) {
                    vitestOptions = vitestOptions + listOf(THREADS_FLAG, "false")
                }
            } else if (vitestVersion >= 4) {
                vitestOptions = vitestOptions + "--maxWorkers=1"
            } else {
                vitestOptions = vitestOptions + listOf(
                    "--poolOptions.threads.maxThreads=1",
                    "--poolOptions.threads.minThreads=1",
                    "--poolOptions.forks.maxForks=1",
                    "--poolOptions.forks.minForks=1",
                    "--poolOptions.vmThreads.maxThreads=1",
                    "--poolOptions.vmThreads.minThreads=1"
                )
            }
        }

        // Under the Angular CLI, an explicit `--run` is removed. Otherwise `--watch` is added,
        // unless watch mode is already explicit.
        if (isAngularCliPkg) {
            if (VitestWatchProvider.Util.isExplicitRunMode(vitestOptions)) {
                vitestOptions.remove("--run")
            } else if (!VitestWatchProvider.Util.isExplicitWatchMode(vitestOptions)) {
                vitestOptions.add("--watch")
            }
        }

        commandLine.addParameters(vitestOptions)
        // The placeholders mirror the options just appended, so folding hides exactly these
        // parameters.
        folder.addPlaceholderTexts(vitestOptions)

        // A one-shot request: it is cleared after being added, so the next run does not update
        // snapshots again.
        if (configuration.isOptionUpdateSnapshot) {
            commandLine.addParameter("--update")
            folder.addPlaceholderText("--update")
            configuration.clearOptionUpdateSnapshot()
        }

        // Runs after the user options are final, so an already given `--coverage` is not added
        // twice.
        configureCoverage(targetRun, vitestOptions)

        // The Angular CLI takes the plural `--reporters` option for the same reporter script.
        val reporterParameterName = if (this.isAngularCliPkg) "--reporters" else "--reporter"
        targetRun.commandLineBuilder.addParameter(reporterParameterName)
        targetRun.commandLineBuilder.addParameter(reporterPathTargetValue(targetRun))

        val scope: JsTestRunScope = settings.scope
        commandLine.addEnvironmentVariable(RUN_SCOPE_TYPE, TargetValue.fixed(getScopeType(scope.kind)))

        // Under the Angular CLI, a name pattern is passed as `--filter` only from major version
        // 21. For example, an unknown version (-1) drops the pattern.
        val testNamePattern = getTestNamePattern(project, VitestDetector.instance, scope)
        if (testNamePattern != null) {
            if (!this.isAngularCliPkg) {
                commandLine.addParameter("--testNamePattern=$testNamePattern")
                folder.addPlaceholderTexts("--testNamePattern=" + getTestNamePatternForFolding(scope))
            } else if (angularCliVersion >= 21) {
                commandLine.addParameter("--filter=$testNamePattern")
                folder.addPlaceholderTexts("--filter=" + getTestNamePatternForFolding(scope))
            }
        }

        // The Angular CLI takes each path after `--include`; plain Vitest takes them as positional
        // arguments.
        val testFilePaths: List<TargetValue<String>> = if (this.isAngularCliPkg) {
            val paths = getTestFilePathsForAngularCli(settings.workingDir, scope, targetRun)
            for (path in paths) {
                commandLine.addParameter("--include")
                commandLine.addParameter(path)
            }
            paths
        } else {
            val paths = getTestFilePaths(scope, targetRun)
            for (path in paths) {
                commandLine.addParameter(path)
            }
            paths
        }

        // The placeholder is built from the same path values and scope kind used above.
        folder.addPlaceholderText(getFoldingPlaceholderForTestPaths(testFilePaths, scope.kind))
    }

    /**
     * Applies only when the executor is a coverage executor. It sets the coverage variable even if
     * the user already passed `--coverage`.
     */
    private fun configureCoverage(targetRun: NodeTargetRun, vitestOptions: List<String>) {
        val executor: Executor = environment.executor
        if (executor is CoverageExecutor) {
            if (!vitestOptions.contains(COVERAGE_FLAG)) {
                targetRun.commandLineBuilder.addParameter(COVERAGE_FLAG)
            }
            targetRun.commandLineBuilder.addEnvironmentVariable(RUN_WITH_COVERAGE, "true")
        }
    }

    /**
     * For Vitest older than 0.24.4 on a local interpreter, the reporter is passed relative to the
     * working directory. For example, version 0.24.3 gives a relative path. A null version, a
     * newer version, a remote interpreter, or a path that cannot be made relative all use the
     * target path, which is also exported in an environment variable.
     */
    private fun reporterPathTargetValue(targetRun: NodeTargetRun): TargetValue<String> {
        val localReporterAbsolutePath = HelperFilesLocator.resolvePathForExecution(SAFE_REPORTER)
        val useAbsolutePath = vitestPackageVersion.let { it == null || it.isGreaterOrEqualThan(0, 24, 4) }

        if (!useAbsolutePath && targetRun.interpreter is NodeJsLocalInterpreter) {
            val relativePath =
                FileUtil.getRelativePath(
                    FileUtil.toSystemDependentName(settings.workingDir),
                    FileUtil.toSystemDependentName(localReporterAbsolutePath),
                    File.separatorChar
                )
            if (relativePath != null) {
                return TargetValue.fixed(relativePath)
            }
        }

        val pathOnTarget = targetRun.path(localReporterAbsolutePath)
        targetRun.commandLineBuilder.addEnvironmentVariable(REPORTER_ABSOLUTE_PATH_ENV, pathOnTarget)
        return pathOnTarget
    }

    /**
     * Failed-test reruns override the scope; otherwise the enum name is lowercased, for example
     * TEST_FILE becomes "test_file".
     */
    private fun getScopeType(kind: JsTestRunScopeKind): String =
        if (failedTests.isNotEmpty()) "selected_tests" else kind.name.lowercase(Locale.ROOT)

    override fun createTestNamePatternComponentJoiner(): JSTestNamePatternComponentJoiner {
        return VitestRunProfileStateCreateTestNamePatternComponentJoinerClosure()
    }

    /**
     * Creates the console from the configuration's console properties, attaches it and a
     * termination listener to the process, folds the command line, and adds rerun-failed and
     * watch-toggle actions.
     */
    override fun createExecutionResult(processHandler: ProcessHandler): ExecutionResult {
        val configuration = configuration
        val executor = environment.executor
        val consoleProperties: VitestConsoleProperties = configuration.createTestConsoleProperties(
            executor, NodeCommandLineUtil.shouldUseTerminalConsole(processHandler),
            NodeTargetRun.getTargetRun(processHandler)
        )
        val path = Paths.get(settings.workingDir)
        val consoleView = createSmtRunnerConsoleView(path, consoleProperties)

        ProcessTerminatedListener.attach(processHandler)
        consoleView.attachToProcess(processHandler)

        foldCommandLine(consoleView, processHandler)

        val result = DefaultExecutionResult(consoleView, processHandler)
        // The cast relies on createConsole returning an SMTRunnerConsoleView.
        result.setRestartActions(VitestRerunFailedTestAction(consoleView as SMTRunnerConsoleView, consoleProperties))
        result.setActions(JsTestWatchToggleAction())
        return result
    }

    private fun createSmtRunnerConsoleView(
        workingDirectory: Path,
        consoleProperties: VitestConsoleProperties,
    ): BaseTestsOutputConsoleView {
        val consoleView = SMTestRunnerConnectionUtil.createConsole(consoleProperties.testFrameworkName, consoleProperties)

        // Added to the properties before the loop below copies their filters, so the console also
        // gets this Node stack trace filter.
        consoleProperties.addStackTraceFilter(
            NodeStackTraceFilter(project, workingDirectory, consoleProperties.targetRun)
        )
        for (filter in consoleProperties.stackTrackFilters) {
            consoleView.addMessageFilter(filter)
        }

        consoleView.addMessageFilter(NodeConsoleAdditionalFilter(project, workingDirectory))
        consoleView.addMessageFilter(UrlFilter(project))
        // Without a package.json at or above the working directory, no missing-dependency install
        // filter is added.
        val packageJson = findPackageJson(workingDirectory)
        if (packageJson != null) {
            consoleView.addMessageFilter(VitestInstallMissingDependencyFilter(packageJson, environment))
        }

        return consoleView
    }

    /**
     * Returns null when the path is null, is not in the local file system, or has no package.json
     * above it.
     */
    private fun findPackageJson(workingDirectory: Path?): VirtualFile? = workingDirectory
        ?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
        ?.let { PackageJsonUtil.findUpPackageJson(it) }

    /**
     * Recomputed on each read, but it reads the lazily detected package, so detection is not
     * repeated.
     */
    private val isAngularCliPkg: Boolean
        get() = vitestPackage.name == "@angular/cli"

    /**
     * Maps both paths to the target, then removes the working directory prefix and one separator.
     * For example, "/p" and "/p/src/a.spec.ts" give "src/a.spec.ts".
     */
    private fun getTargetRelativePath(targetRun: NodeTargetRun, workingDir: String, path: String): TargetValue<String> =
        TargetValue.composite(listOf(targetRun.path(workingDir), targetRun.path(path))) { values: Collection<String> ->
            relativePathOf(values)
        }

    private fun getTestFilePathsForAngularCli(
        workingDir: String,
        scope: JsTestRunScope,
        targetRun: NodeTargetRun,
    ): List<TargetValue<String>> = when {
        // Failed tests take priority over the configured scope.
        failedTests.isNotEmpty() -> {
            failedTests.map { getTargetRelativePath(targetRun, workingDir, it.localTestFilePath) }
        }
        scope.kind == JsTestRunScopeKind.DIRECTORY -> {
            val directoryRelativeToWorkingDir = getTargetRelativePath(targetRun, workingDir, scope.testDirectoryPath)
            val specPattern = TargetValue.map(directoryRelativeToWorkingDir) { path: String -> angularSpecPattern(targetRun, path) }
            listOf(specPattern)
        }
        // Suite and test scopes are narrowed to their file here; the names go through the filter
        // option instead. Any other scope kind passes no paths.
        scope.kind == JsTestRunScopeKind.TEST_FILE
                || scope.kind == JsTestRunScopeKind.SUITE
                || scope.kind == JsTestRunScopeKind.TEST -> listOf(getTargetRelativePath(targetRun, workingDir, scope.testFilePath))
        else -> emptyList()
    }

    /**
     * -1 in either field means the version is unknown.
     */
    private data class PkgVersions(val vitestMajorVersion: Int, val angularCliMajorVersion: Int)

    /**
     * For the Angular CLI, the detected package version belongs to the CLI, so the Vitest major
     * version comes from the vitest package installed next to it.
     */
    private fun getPkgVersions(): PkgVersions {
        val vitestMajorVersion: Int
        val angularCliVersion: Int
        if (isAngularCliPkg) {
            angularCliVersion = vitestPackageVersion?.major ?: -1
            val baseVitestPackage = getBaseVitestInstalledPackageVersionForAngularCliPkg(vitestPackage)
            val version = baseVitestPackage?.version
            vitestMajorVersion = if (baseVitestPackage == null || version == null) -1 else version.major
        } else {
            vitestMajorVersion = vitestPackageVersion?.major ?: -1
            angularCliVersion = -1
        }
        return PkgVersions(vitestMajorVersion, angularCliVersion)
    }

    private fun getBaseVitestInstalledPackageVersionForAngularCliPkg(angularCliPkg: NodePackage): InstalledPackageVersion? {
        // Removes the package name from the CLI path to get a lookup folder. For example,
        // "/p/node_modules/@angular/cli" gives "/p/node_modules/". If that folder is not found,
        // the result is null.
        val lookupContextPath = angularCliPkg.systemDependentPath.removeSuffix("@angular/cli")
        val lookupContextFile = LocalFileSystem.getInstance().findFileByPath(lookupContextPath) ?: return null
        return NodeInstalledPackageFinder(project, lookupContextFile).findInstalledPackage("vitest")
    }

    /**
     * Must run after configureCommandLine has filled `folder`.
     */
    override fun foldCommandLine(consoleView: ConsoleView, processHandler: ProcessHandler) {
        folder.foldCommandLine(consoleView, processHandler)
    }

    /**
     * The `_JETBRAINS_VITEST_` constants are names of environment variables set on the launched
     * process.
     */
    companion object {
        private const val REPORTER_ABSOLUTE_PATH_ENV: String = "_JETBRAINS_VITEST_REPORTER_ABSOLUTE_PATH"
        private const val SAFE_REPORTER: String = "vitest-intellij/node_modules/vitest-intellij-reporter-safe.js"
        private const val VITEST_MAJOR_VERSION: String = "_JETBRAINS_VITEST_MAJOR_VERSION"
        private const val RUN_SCOPE_TYPE: String = "_JETBRAINS_VITEST_RUN_SCOPE_TYPE"
        private const val RUN_WITH_COVERAGE: String = "_JETBRAINS_VITEST_RUN_WITH_COVERAGE"
        private const val NG_CLI_CONTEXT_ENV_NAME: String = "_JETBRAINS_VITEST_IS_NG_CLI_CONTEXT"

        private const val COVERAGE_FLAG: String = "--coverage"
        private const val THREADS_FLAG: String = "--threads"

        private fun relativePathOf(values: Collection<String>): String {
            // Expects exactly two values, in the order given to the composite: the working
            // directory first, then the path.
            val (workingDir, path) = values.toList()
            return path.removePrefix(workingDir).removePrefix(File.separator)
        }

        private fun angularSpecPattern(targetRun: NodeTargetRun, it: String): String {
            val fileSeparator = targetRun.request.targetPlatform.platform.fileSeparator
            return it + fileSeparator + "**" + fileSeparator + "*.spec.ts"
        }
    }
}
