package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageLoadErrorReporter
import com.intellij.coverage.CoverageLoadingResult
import com.intellij.coverage.CoverageRunner
import com.intellij.coverage.CoverageSuite
import com.intellij.coverage.FailedCoverageLoadingResult
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.CoverageProjectDataLoader
import com.intellij.openapi.diagnostic.Logger
import java.io.File
import java.nio.file.Path

/**
 * Reads the lcov.info that a Vitest run with coverage wrote. The paths in it resolve against the run's working directory
 * and target run, which the program runner sets right before the data is gathered; without a working directory the base
 * is guessed from the file and the suite's project.
 */
internal class VitestCoverageRunner : CoverageRunner() {
  /**
   * These fields outlive a run on the shared instance, so they must be set before each load.
   */
  var workingDirectory: String? = null
  var targetRun: NodeTargetRun? = null

  override fun loadCoverageData(sessionDataFile: File, baseCoverageSuite: CoverageSuite?,
                                errorReporter: CoverageLoadErrorReporter): CoverageLoadingResult {
    val lcovFile = sessionDataFile.toPath()
    // If neither a working directory nor a guess gives a base, loading fails with a message rather
    // than an exception.
    val baseDir = workingDirectory?.let(Path::of)
                  ?: CoverageProjectDataLoader.guessBaseDir(lcovFile, baseCoverageSuite?.project, errorReporter)
                  ?: return FailedCoverageLoadingResult("Could not get base directory for coverage data file ${sessionDataFile.absolutePath}")
    return try {
      CoverageProjectDataLoader.readProjectData(lcovFile, baseDir, targetRun, errorReporter)
    }
    catch (e: Exception) {
      // Any read error becomes a failed result after a warning.
      LOG.warn("Can't read coverage data", e)
      FailedCoverageLoadingResult(e, true)
    }
  }

  override fun getPresentableName(): String = "Vitest Test Run"

  override fun getId(): String = "VitestJavaScriptTestRunnerCoverage"

  /**
   * Matches the extension of lcov.info.
   */
  override fun getDataFileExtension(): String = "info"

  override fun acceptsCoverageEngine(engine: CoverageEngine): Boolean = engine is VitestCoverageEngine

  companion object {
    private val LOG = Logger.getInstance(VitestCoverageRunner::class.java)

    /**
     * The `!!` throws if this runner is not registered.
     */
    fun findInstance(): VitestCoverageRunner = getInstance(VitestCoverageRunner::class.java)!!
  }
}
