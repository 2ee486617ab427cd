package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Coverage engine of Jest runs: its suites are {@link JestCoverageSuite}s, and {@link JestCoverageRunner}
 * reads their lcov data.
 */
final class JestCoverageEngine extends CoverageEngine {

  @Override
  public @NotNull String getPresentableText() {
    return "Jest Coverage";
  }

  @Override
  public @NotNull CoverageSuite createCoverageSuite(String name, Project project, CoverageRunner runner,
                                                    CoverageFileProvider fileProvider, long timestamp) {
    // Every suite it creates is given this engine, tying the suite to Jest coverage.
    return new JestCoverageSuite(name, project, runner, fileProvider, timestamp, this);
  }
}
