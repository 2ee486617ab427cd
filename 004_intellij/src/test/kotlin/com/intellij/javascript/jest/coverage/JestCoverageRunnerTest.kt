/*
 * Loads an lcov file through the registered JestCoverageRunner and checks the line hits it gives
 * for each source file. The lcov names src/a.js by a relative path and b.js by the canonical path
 * of a folder that is also reached through a symbolic link. The working directory is first the
 * link and is then unset, so the suite's project supplies the base dir. Errors and warnings go
 * into one list that must stay empty until a missing file is met, and a malformed DA line makes
 * loading fail with an IOException.
 */
package com.intellij.javascript.jest.coverage

import com.intellij.coverage.CoverageLoadErrorReporter
import com.intellij.coverage.CoverageRunner
import com.intellij.coverage.FailedCoverageLoadingResult
import com.intellij.coverage.BaseCoverageSuite
import com.intellij.rt.coverage.data.ProjectData
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.io.IOException
import java.nio.file.Files

class JestCoverageRunnerTest {
  private val warnings = mutableListOf<String>()
  private val reporter = object : CoverageLoadErrorReporter {
    override fun reportError(message: String) {
      warnings.add(message)
    }

    override fun reportWarning(message: String, e: Throwable?) {
      warnings.add(message)
    }
  }

  /**
   * Lines are indexed from 0, so lcov line n sits at index n, and a line without a DA record is
   * null. For example, DA:1,3 and DA:3,0 give [null, 3, null, 0].
   */
  private fun hits(data: ProjectData, path: String): List<Int?> = data.getClassData(path)!!.lines.map { it?.hits }

  @Test
  fun `the registered runner reads an lcov file into line hits, under the working dir or a guessed base dir`(@TempDir dir: File) {
    val real = File(dir, "real").apply { mkdirs() }
    // A symbolic link to real, so paths under the link differ from the canonical ones.
    val link = Files.createSymbolicLink(dir.toPath().resolve("link"), real.toPath()).toFile()
    // toRealPath also resolves links above the temp dir, which gives the path the lcov names for
    // b.js.
    val realPath = real.toPath().toRealPath().toString()
    File(dir, "src").mkdirs()
    File(dir, "src/a.js").writeText("let a = 1\n")
    val lcov = File(dir, "lcov.info")
    lcov.writeText("TN:\nSF:src/a.js\nDA:1,3\nDA:3,0\nend_of_record\nSF:$realPath/b.js\nDA:2,1\nend_of_record\n")
    Launcher.run(dir)
    val engine = Host.extensionInstances("com.intellij.coverageEngine").filterIsInstance<JestCoverageEngine>().single()
    val runner = CoverageRunner.getInstance(JestCoverageRunner::class.java)!!
    assertTrue(runner.acceptsCoverageEngine(engine))

    runner.setWorkingDirectory(link.path)
    val underLink = runner.loadCoverageData(lcov, null, reporter).projectData
    // The relative src/a.js is resolved under the working dir as it was given, which is the link
    // path.
    assertEquals(listOf(null, 3, null, 0), hits(underLink, "${link.path}/src/a.js"))
    // a file under the canonical base dir is found under the linked one too
    assertEquals(listOf(null, null, 1), hits(underLink, "$realPath/b.js"))
    // The same data is also keyed under the link path.
    assertEquals(listOf(null, null, 1), hits(underLink, "${link.path}/b.js"))

    // without a working dir, the suite's project gives the content root that holds every relative path
    runner.setWorkingDirectory(null)
    val suite = engine.createCoverageSuite("jest", Host.project, runner, { lcov.path }, 0) as BaseCoverageSuite
    assertEquals(listOf(null, 3, null, 0), hits(suite.loadProjectInfo(reporter).projectData, "${dir.path}/src/a.js"))
    assertTrue(warnings.isEmpty())

    // Coverage for a file that doesn't exist: loading fails and exactly one report reaches the
    // list.
    lcov.writeText("SF:src/missing.js\nDA:1,1\nend_of_record\n")
    assertTrue(suite.loadProjectInfo(reporter) is FailedCoverageLoadingResult)
    assertEquals(1, warnings.size)
    // a malformed line fails the loading instead of giving partial data
    lcov.writeText("SF:src/a.js\nDA:one,1\nend_of_record\n")
    // With the working dir set to the temp dir, src/a.js exists, so the only fault left is the
    // non-numeric line number.
    runner.setWorkingDirectory(dir.path)
    assertTrue((suite.loadProjectInfo(reporter) as FailedCoverageLoadingResult).exception is IOException)
  }
}
