/*
 * Loads Jest coverage data from a session data file into a coverage loading result. It first looks
 * for a base directory in the working directory set on the runner, and otherwise guesses one from
 * the data file and the base suite's project. Callers set the working directory and target run
 * with the setters before calling loadCoverageData. Both values stay on the runner for later
 * loads. When no base directory is found or reading fails, the result is a
 * FailedCoverageLoadingResult, not an exception. The runner accepts only JestCoverageEngine and
 * expects data files with the "info" extension.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageLoadErrorReporter;
import com.intellij.coverage.CoverageLoadingResult;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.FailedCoverageLoadingResult;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.testing.CoverageProjectDataLoader;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JestCoverageRunner extends CoverageRunner {

  private static final Logger LOG = Logger.getInstance(JestCoverageRunner.class);

  /**
   * Null until setWorkingDirectory is called. When it is null, loadCoverageData falls back to
   * guessing the base directory.
   */
  private String myWorkingDirectory;
  /**
   * Passed unchanged to readProjectData on every load, and may be null.
   */
  private NodeTargetRun myTargetRun;

  public void setWorkingDirectory(@Nullable String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public void setTargetRun(@Nullable NodeTargetRun targetRun) {
    myTargetRun = targetRun;
  }

  /**
   * requireNonNull turns a null lookup for this runner class into a NullPointerException here, not
   * at the caller.
   */
  public static @NotNull JestCoverageRunner getInstance() {
    return Objects.requireNonNull(CoverageRunner.getInstance(JestCoverageRunner.class));
  }

  @Override
  public @NotNull CoverageLoadingResult loadCoverageData(@NotNull File sessionDataFile,
                                                         @Nullable CoverageSuite baseCoverageSuite,
                                                         @NotNull CoverageLoadErrorReporter errorReporter) {
    // A configured working directory takes precedence. Guessing from the data file and the suite's
    // project runs only when the directory is unset or is not a valid path.
    Path baseDir = getBaseDir(errorReporter);
    if (baseDir == null) {
      baseDir = CoverageProjectDataLoader.guessBaseDir(sessionDataFile.toPath(), baseCoverageSuite != null
                                                                                 ? baseCoverageSuite.getProject()
                                                                                 : null, errorReporter);
      // Neither source produced a directory, so loading stops with a failure result that names the
      // file's absolute path.
      if (baseDir == null) {
        String message = "Could not get base directory for coverage data file " + sessionDataFile.getAbsolutePath();
        LOG.warn(message);
        return new FailedCoverageLoadingResult(message);
      }
    }

    CoverageLoadingResult projectData;
    // Any exception from reading is logged and converted into a failure result, so it never
    // reaches the caller.
    try {
      projectData = CoverageProjectDataLoader.readProjectData(sessionDataFile.toPath(), baseDir, myTargetRun, errorReporter);
    }
    catch (Exception e) {
      LOG.warn("Can't read coverage data", e);
      return new FailedCoverageLoadingResult(e, true);
    }
    return projectData;
  }

  /**
   * Returns null both when no working directory is set and when it cannot be turned into a path.
   * Only the invalid case is logged as an error and sent to the error reporter.
   */
  private @Nullable Path getBaseDir(@NotNull CoverageLoadErrorReporter errorReporter) {
    String basePath = myWorkingDirectory;
    if (basePath != null) {
      try {
        return Path.of(basePath);
      }
      catch (InvalidPathException e) {
        LOG.error("Invalid coverage basePath: " + basePath, e);
        errorReporter.reportError("Invalid coverage basePath: " + basePath);
        return null;
      }
    }
    else {
      return null;
    }
  }

  @Override
  public @NotNull String getPresentableName() {
    return "Jest Test Run";
  }

  @Override
  public @NotNull String getId() {
    return "JestJavaScriptTestRunnerCoverage";
  }

  @Override
  public @NotNull String getDataFileExtension() {
    return "info";
  }

  @Override
  public boolean acceptsCoverageEngine(@NotNull CoverageEngine engine) {
    return engine instanceof JestCoverageEngine;
  }
}
