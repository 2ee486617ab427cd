/*
 * Runs Vitest run configurations under the Coverage executor and loads the lcov.info report that
 * Vitest writes into the IDE coverage view after each finished test run. Before the Node process
 * starts, execute subscribes to the project message bus so that the coverage directory reported
 * for this exact run profile is captured. Once the run has a descriptor, a test-results listener
 * reacts to every finished run. It resolves the target coverage directory to a local path, then
 * waits for lcov.info to settle or for the process to end. It then copies the file to the
 * configuration's coverage path and asks CoverageDataManager to process it. A per-run
 * AtomicBoolean keeps the load to at most once per finished run, and a checked disposable tied to
 * the environment stops the work after disposal.
 */
package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.CoverageDataManager
import com.intellij.coverage.CoverageHelper
import com.intellij.coverage.CoverageRunnerData
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.ConfigurationInfoProvider
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.configurations.WrappingRunConfiguration
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.execution.testframework.sm.runner.ui.TestResultsViewer
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.javascript.nodejs.execution.NodeRunProgramRunner
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.coverage.FileModificationsSettledDownTracker
import com.intellij.javascript.testing.vitest.VitestConsoleProperties
import com.intellij.javascript.testing.vitest.VitestRunConfiguration
import com.intellij.javascript.testing.vitest.VitestRunProfileState
import com.intellij.javascript.testing.vitest.VitestUtil
import com.intellij.lang.javascript.JSDisposable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import org.jetbrains.annotations.Nls
import org.jetbrains.concurrency.Promise
import java.io.File
import java.io.IOException
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier

internal class VitestCoverageProgramRunner : AsyncProgramRunner<RunnerSettings>() {

  override fun getRunnerId(): String = "VitestCoverageProgramRunner"

  /**
   * Accepts only the "Coverage" executor, and only profiles that unwrap to a
   * VitestRunConfiguration, so wrapped configurations are handled as well.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean =
    "Coverage" == executorId && WrappingRunConfiguration.unwrapRunProfile(profile) is VitestRunConfiguration

  /**
   * updateCoverageView later casts the environment's runner settings to CoverageRunnerData, which
   * depends on this factory.
   */
  override fun createConfigurationData(settingsProvider: ConfigurationInfoProvider): RunnerSettings = CoverageRunnerData()

  @Throws(ExecutionException::class)
  override fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor?> {
    // Created and subscribed before the process is launched, so a coverage config published early
    // in the run is not missed; it is parented to the project-level disposable and, once a
    // descriptor exists, also registered under it.
    val listeningForCoverageConfig = Disposer.newDisposable(JSDisposable.getInstance(environment.project), "vitest")
    val coverageConfigSupplier = Handler.getCoverageConfigSupplier(environment, listeningForCoverageConfig)
    // A null descriptor, or one without a process handler, ends here with no coverage handling.
    return NodeRunProgramRunner.execute(state, environment).onSuccess { descriptor ->
      descriptor?.let { Disposer.register(it, listeningForCoverageConfig) }
      val processHandler = descriptor?.processHandler ?: return@onSuccess
      Handler.doExecute(descriptor, state as VitestRunProfileState, environment, coverageConfigSupplier, processHandler,
                        NodeTargetRun.getTargetRun(processHandler))
    }
  }

  /**
   * Groups the helpers; its only state is the logger, and all per-run state lives in locals
   * captured by the listeners.
   */
  private object Handler {
    private val LOG = Logger.getInstance(VitestCoverageProgramRunner::class.java)

    fun getCoverageConfigSupplier(
      environment: ExecutionEnvironment,
      listeningForCoverageConfig: Disposable,
    ): Supplier<VitestCoverageConfig?> {
      // Holds the latest config seen for this profile; a later message overwrites an earlier one,
      // and the value stays null if none arrives.
      val coverageConfigRef: AtomicReference<VitestCoverageConfig?> = AtomicReference()
      val thisRunProfile = WrappingRunConfiguration.unwrapRunProfile(environment.runProfile)
      environment.project.messageBus.connect(listeningForCoverageConfig).subscribe(
        VitestConsoleProperties.COVERAGE_CONFIG_TOPIC, object : VitestCoverageConfigListener {
          override fun onVitestConfigReceived(configuration: VitestRunConfiguration, vitestCoverageConfig: VitestCoverageConfig) {
            // Identity comparison, so configs published for other Vitest configurations running at
            // the same time are ignored.
            if (configuration === thisRunProfile) {
              coverageConfigRef.set(vitestCoverageConfig)
            }
          }
        }
      )
      // Reads the reference at call time, so the caller sees whatever config has arrived by the
      // moment the test run finishes.
      return Supplier { coverageConfigRef.get() }
    }

    fun doExecute(
      descriptor: RunContentDescriptor,
      state: VitestRunProfileState,
      environment: ExecutionEnvironment,
      coverageConfigSupplier: Supplier<VitestCoverageConfig?>,
      processHandler: ProcessHandler,
      targetRun: NodeTargetRun,
    ) {
      // The tracker's isActive checks this flag, so waiting for lcov.info is abandoned as soon as
      // a new test run starts.
      val testingRunning = AtomicBoolean(false)
      val consoleView = descriptor.executionConsole as SMTRunnerConsoleView
      val consoleProperties = consoleView.properties as VitestConsoleProperties
      // Shared across all runs in this process; -1 until the first settle, after which each run
      // passes the previous report's timestamp so the tracker can ignore a stale lcov.info.
      val prevTestRunCoverageFileLastModified = AtomicLong(-1)
      consoleView.resultsViewer.addEventsListener(object : TestResultsViewer.EventsListener {
        override fun onTestingStarted(sender: TestResultsViewer) {
          testingRunning.set(true)
        }

        override fun onTestingFinished(sender: TestResultsViewer) {
          testingRunning.set(false)
          // The missing-dependency check is made only once the process has ended; while it still
          // runs, processing continues.
          if (processHandler.isProcessTerminated) {
            // No coverage report is produced when the coverage provider package is missing
            val missingDependencies = consoleProperties.textModifier.foundMissingDependencies
            if (missingDependencies.contains("@vitest/coverage-c8") || missingDependencies.contains("@vitest/coverage-istanbul")) return
          }

          val coverageConfig = coverageConfigSupplier.get()
          // Null means no config message for this profile arrived before the finish, so there is
          // no directory to read.
          if (coverageConfig == null) {
            showError(environment.project, JavaScriptBundle.message("vitest.coverage.directory.not.found.notification.content"))
            LOG.warn("Cannot find coverageDirectory option from Vitest configuration")
            return
          }

          // Path conversion failures surface as IOException from getLocalCoverageDirectory and
          // stop processing with a notification.
          val coverageDirectory = try {
            getLocalCoverageDirectory(targetRun, coverageConfig.remoteCoverageDirectory)
          }
          catch (e: IOException) {
            showError(
              environment.project,
              JavaScriptBundle.message("vitest.coverage.cannot.find.lcov.info.notification.content", coverageConfig.remoteCoverageDirectory)
            )
            LOG.warn("Cannot find coverageDirectory ${coverageConfig.remoteCoverageDirectory}", e)
            return
          }

          val lcovFile = File(coverageDirectory.toFile(), "lcov.info")
          // Fresh for each finished run; the settle callback, the termination listener and the
          // direct call below all share it, and only the first one loads coverage.
          val processedWithLcovFile = AtomicBoolean(false)
          // Child of the environment, so callbacks can test isDisposed instead of touching a
          // disposed environment.
          val checkedEnvironment = Disposer.newCheckedDisposable("environment")
          Disposer.register(environment, checkedEnvironment)
          // Waits until lcov.info stops changing before reading it
          val tracker = FileModificationsSettledDownTracker(
            lcovFile.toString(),
            initialDebounceTimeout = 50,
            debounceTimeout = 150,
            totalFileMissingSkips = 10,
            totalTimeout = 300,
            ignoreIfModifiedBefore = prevTestRunCoverageFileLastModified.get(),
            isActive = {
              !environment.project.isDisposed && !checkedEnvironment.isDisposed && !testingRunning.get()
            },
            onSettled = {
              prevTestRunCoverageFileLastModified.set(lcovFile.lastModified())
              processWithLcovFile(environment, checkedEnvironment, lcovFile, processedWithLcovFile, state, targetRun)
            })

          // If the environment was already disposed, the child is disposed at once; returning here
          // avoids attaching a process listener to a dead environment.
          if (checkedEnvironment.isDisposed) {
            LOG.warn("Already disposed $environment")
            return
          }
          // On termination, coverage is loaded at once and the tracker is stopped; the listener is
          // removed with the environment.
          processHandler.addProcessListener(object : ProcessAdapter() {
            override fun processTerminated(event: ProcessEvent) {
              processWithLcovFile(environment, checkedEnvironment, lcovFile, processedWithLcovFile, state, targetRun)
              tracker.stop()
            }
          }, environment)

          // If the process ended before the listener was attached, processTerminated will not
          // fire, so the same steps are run directly.
          if (processHandler.isProcessTerminated) {
            processWithLcovFile(environment, checkedEnvironment, lcovFile, processedWithLcovFile, state, targetRun)
            tracker.stop()
          }
        }
      })
    }

    @Throws(IOException::class)
    fun getLocalCoverageDirectory(targetRun: NodeTargetRun, targetCoverageDirectory: String): Path {
      // IllegalArgumentException from the conversion and InvalidPathException from Path.of are
      // rethrown as IOException, so the caller needs one catch.
      try {
        return Path.of(targetRun.convertTargetPathToLocalPath(targetCoverageDirectory))
      }
      catch (e: IllegalArgumentException) {
        throw IOException(e)
      }
      catch (e: InvalidPathException) {
        throw IOException(e)
      }
    }

    private fun processWithLcovFile(
      env: ExecutionEnvironment,
      checkedEnv: CheckedDisposable,
      lcovFile: File,
      processed: AtomicBoolean,
      vitestState: VitestRunProfileState,
      targetRun: NodeTargetRun,
    ) {
      // The flag is set even when the environment is disposed, so any later caller also skips
      // loading.
      if (processed.compareAndSet(false, true) && !checkedEnv.isDisposed) {
        updateCoverageView(env, lcovFile, vitestState, targetRun)
      }
    }

    private fun updateCoverageView(
      env: ExecutionEnvironment,
      lcovFile: File,
      vitestState: VitestRunProfileState,
      targetRun: NodeTargetRun,
    ) {
      // The suite is reset even when the copy below fails.
      CoverageHelper.resetCoverageSuit(vitestState.configuration as RunConfigurationBase<*>)
      if (copyFile(lcovFile, vitestState.configuration)) {
        // The shared runner instance gets this run's working directory and target run before
        // processGatheredCoverage is called.
        with(VitestCoverageRunner.findInstance()) {
          workingDirectory = vitestState.settings.workingDir
          this.targetRun = targetRun
        }
        val coverageDataManager = CoverageDataManager.getInstance(env.project)
        coverageDataManager.processGatheredCoverage(vitestState.configuration as RunConfigurationBase<*>, env.getRunnerSettings() as CoverageRunnerData)
      }
    }

    /**
     * Returns true only after a successful copy. A null coverage path returns false silently,
     * while a missing lcov.info or a copy error also notifies the user.
     */
    private fun copyFile(lcovFile: File, configuration: VitestRunConfiguration): Boolean {
      val coverageFilePath = CoverageEnabledConfiguration.getOrCreate(configuration as RunConfigurationBase<*>).coverageFilePath
      if (coverageFilePath == null) {
        LOG.warn("CoverageEnabledConfiguration.coverageFilePath is null")
        return false
      }
      val project = configuration.project
      if (!lcovFile.isFile) {
        showError(
          project,
          JavaScriptBundle.message("vitest.coverage.cannot.find.lcov.info.notification.content", lcovFile.absolutePath)
        )
        LOG.warn("Cannot find Vitest coverage: ${lcovFile.absolutePath}")
        return false
      }
      try {
        FileUtil.copy(lcovFile, File(coverageFilePath))
        return true
      }
      catch (e: IOException) {
        showError(project, JavaScriptBundle.message("vitest.coverage.cannot.copy.lcov.info.notification.content"))
        LOG.error("Cannot copy ${lcovFile.absolutePath} to $coverageFilePath", e)
        return false
      }
    }

    /**
     * Every user-facing failure in this runner goes through here as an ERROR notification with the
     * common Vitest coverage title.
     */
    private fun showError(project: Project, content: @Nls String) {
      VitestUtil.notify(
        project,
        title = JavaScriptBundle.message("vitest.coverage.notification.title"),
        content,
        NotificationType.ERROR)
    }
  }

}
