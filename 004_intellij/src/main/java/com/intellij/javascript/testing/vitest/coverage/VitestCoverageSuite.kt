package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.BaseCoverageSuite
import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageFileProvider
import com.intellij.coverage.CoverageRunner
import com.intellij.openapi.project.Project

/** The coverage of one Vitest run, bound to the engine that made it; test files count too. */
internal class VitestCoverageSuite : BaseCoverageSuite {
  private val engine: VitestCoverageEngine

  constructor(engine: VitestCoverageEngine) : super() {
    this.engine = engine
  }

  constructor(name: String, project: Project, runner: CoverageRunner, fileProvider: CoverageFileProvider, timestamp: Long,
              engine: VitestCoverageEngine) : super(name, project, runner, fileProvider, timestamp) {
    this.engine = engine
    // Includes test folders in this suite's coverage.
    myTrackTestFolders = true
  }

  override fun getCoverageEngine(): CoverageEngine = engine
}
