/*
 * Supplies the coverage text shown beside files and directories for Vitest runs, as a
 * project-level service that the engine hands out. Files get a percentage or a not-covered
 * message, and directories get a file count.
 */
package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.BaseCoverageAnnotator
import com.intellij.coverage.CoverageBundle
import com.intellij.coverage.SimpleCoverageAnnotator
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
internal class VitestCoverageAnnotator(project: Project) : SimpleCoverageAnnotator(project) {

  /**
   * Library directories are excluded from coverage collection.
   */
  override fun shouldCollectCoverageInsideLibraryDirs(): Boolean = false

  override fun getLinesCoverageInformationString(info: BaseCoverageAnnotator.FileCoverageInfo): String? {
    // A file with no counted lines gets null, so no percentage is computed for it.
    return if (info.totalLineCount == 0) null
    else {
      // Zero covered lines gives the not-covered message; otherwise the calcCoveragePercentage
      // string is put before the lines-covered suffix.
      if (info.coveredLineCount == 0) CoverageBundle.message("lines.covered.info.not.covered")
      else calcCoveragePercentage(info) + CoverageBundle.message("lines.covered.info.percent.lines.covered")
    }
  }

  override fun getFilesCoverageInformationString(info: BaseCoverageAnnotator.DirCoverageInfo): String? {
    // Empty directories yield null; otherwise a count such as 3 is written before the file noun,
    // and the count is also passed to the message.
    return if (info.totalFilesCount == 0) null
    else "${info.totalFilesCount} " + CoverageBundle.message("coverage.info.string.file", info.totalFilesCount)
  }
}
