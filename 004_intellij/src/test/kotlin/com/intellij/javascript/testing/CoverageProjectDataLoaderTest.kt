package com.intellij.javascript.testing

import com.intellij.coverage.CoverageLoadErrorReporter
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

class CoverageProjectDataLoaderTest {
  private val warnings = mutableListOf<String>()
  private val reporter = CoverageLoadErrorReporter { message, _ -> warnings.add(message) }

  private fun hits(data: com.intellij.rt.coverage.data.ProjectData, path: String): List<Int?> =
    data.getClassData(path)!!.lines.map { it?.hits }

  @Test
  fun `an lcov report becomes line hits by file, also under a linked base dir`(@TempDir dir: Path) {
    val real = Files.createDirectories(dir.resolve("real"))
    val link = Files.createSymbolicLink(dir.resolve("link"), real)
    val realPath = real.toRealPath().toString()
    val lcov = dir.resolve("lcov.info")
    Files.writeString(lcov, """
      TN:
      SF:src/a.js
      DA:1,3
      DA:3,0
      end_of_record
      SF:$realPath/b.js
      DA:2,1
      end_of_record
    """.trimIndent())

    val data = CoverageProjectDataLoader.readProjectData(lcov, link, null, reporter).projectData

    assertEquals(listOf(null, 3, null, 0), hits(data, "$link/src/a.js"))
    assertEquals(listOf(null, null, 1), hits(data, "$realPath/b.js"))
    // a file under the canonical base dir is found under the linked one too
    assertEquals(listOf(null, null, 1), hits(data, "$link/b.js"))
    assertTrue(warnings.isEmpty())
  }

  @Test
  fun `the base dir is the content root that holds every relative path`(@TempDir dir: File) {
    File(dir, "src").mkdirs()
    File(dir, "src/a.js").writeText("let a = 1\n")
    val lcov = File(dir, "lcov.info").apply { writeText("SF:src/a.js\nDA:1,1\nend_of_record\n") }
    Launcher.run(dir)

    assertEquals(dir.toPath().toRealPath(), CoverageProjectDataLoader.guessBaseDir(lcov.toPath(), Host.project, reporter)?.toRealPath())
    assertTrue(warnings.isEmpty())

    lcov.writeText("SF:src/missing.js\nDA:1,1\nend_of_record\n")
    assertNull(CoverageProjectDataLoader.guessBaseDir(lcov.toPath(), Host.project, reporter))
    assertNull(CoverageProjectDataLoader.guessBaseDir(lcov.toPath(), null, reporter))
    assertEquals(2, warnings.size)
  }
}
