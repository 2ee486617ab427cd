package com.intellij.javascript.nodejs.npm.command

import com.intellij.execution.process.ProcessOutput
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

/**
 * Runs the outdated command through the Bun package and keeps only rows whose Latest cell is a
 * valid semantic version.
 */
@ApiStatus.Internal
@VisibleForTesting
class BunOutdatedCommandRunner : OutdatedCommandRunner {
  override suspend fun findOutdated(
    project: Project,
    interpreter: NodeJsInterpreter,
    bunPkg: NodePackage,
    packageJson: VirtualFile,
    packageNames: List<String>,
  ): List<NpmDependencyOutdatedInfo> {
    // No extra arguments are passed, so the whole dependency table of the project is reported and
    // the packageNames argument does not narrow the command.
    val result: ProcessOutput = runNpmCommand(
      interpreter = interpreter,
      project = project,
      npmPkg = bunPkg,
      packageJson = packageJson,
      npmCommand = NpmCommand.OUTDATED,
      arguments = listOf()
    )
    val stdout: String = result.getStdout()
    return parseStdout(stdout)
  }

  @VisibleForTesting
  fun parseStdout(stdout: @NlsSafe String): List<NpmDependencyOutdatedInfo> {
    // lines preceding the table are skipped until the header line is found,
    // then every following table line describes one dependency
    val extractedData: MutableList<NpmDependencyOutdatedInfo> = ArrayList<NpmDependencyOutdatedInfo>()
    // Stays null until a header row with both Package and Latest is seen; rows before it are never
    // read as data.
    var indicesMap: Map<String, Int>? = null

    stdout.lines().forEach { line ->
      val bunOutdatedOutputColumns = parseLine(line)
      if (indicesMap == null) {
        if (bunOutdatedOutputColumns.contains(BunOutdatedCommandRunner.Companion.PACKAGE) && bunOutdatedOutputColumns.contains(
            BunOutdatedCommandRunner.Companion.LATEST
          )
        ) {
          // Column positions come from the header, so reordered or added columns still resolve;
          // indexOf picks the first match.
          indicesMap = mapOf(
            BunOutdatedCommandRunner.Companion.PACKAGE to bunOutdatedOutputColumns.indexOf(BunOutdatedCommandRunner.Companion.PACKAGE),
            BunOutdatedCommandRunner.Companion.LATEST to bunOutdatedOutputColumns.indexOf(BunOutdatedCommandRunner.Companion.LATEST)
          )
        }
        // The header row itself is consumed here and never becomes an entry.
        return@forEach
      }
      // A row shorter than the header, or a non-table line parsed to an empty list, yields no
      // entry.
      val packageName = bunOutdatedOutputColumns.getOrNull(indicesMap!![BunOutdatedCommandRunner.Companion.PACKAGE]!!) ?: return@forEach
      val dependencyName = cleanupDependencyName(packageName)
      val latestVersion = bunOutdatedOutputColumns.getOrNull(indicesMap!![BunOutdatedCommandRunner.Companion.LATEST]!!) ?: return@forEach
      val latestVersionAsSemver: SemVer? = SemVer.parseFromText(latestVersion)
      // Non-version cells such as separators or placeholders are dropped rather than failing the
      // whole parse.
      if (latestVersionAsSemver == null) return@forEach
      extractedData.add(NpmDependencyOutdatedInfo(dependencyName, latestVersionAsSemver))
    }
    return extractedData
  }

  // the package column may carry a parenthesized suffix after the name; it is cut off
  private fun cleanupDependencyName(rawDependencyName: String): String {
    val parenthesisInd = rawDependencyName.indexOf('(')
    // "lodash (dev)" becomes "lodash"; a name with no parenthesis is returned untrimmed.
    return if (parenthesisInd >= 0) rawDependencyName.substring(0, parenthesisInd).trim() else rawDependencyName
  }

  /**
   * The line example
   * | package1 | 1.0.0          | 1.0.1 | 1.0.2                   | https://link                  |
   * After the splitter of vertical bricks, the list will be
   * ["", "package1", "1.0.0          ", "1.0.1", "1.0.2                   ", "https://link                  ", ""]
   *
   * The first and last elements of the list will be stripped
   *
   * Further, middle entities will be trimmed.
   *
   * The final form of the line
   * ["package1", "1.0.0", "1.0.1", "1.0.2", "https://link"]
   */
  private fun parseLine(line: String): List<String?> =
    if (line.startsWith(BunOutdatedCommandRunner.Companion.VERTICAL_BAR_CHAR) && line.endsWith(BunOutdatedCommandRunner.Companion.VERTICAL_BAR_CHAR)) {
      // A cell containing a bar would shift every later column, as the split knows no escaping.
      line.split(BunOutdatedCommandRunner.Companion.VERTICAL_BAR_CHAR)
        .drop(1)
        .dropLast(1)
        .map { it.trim() }
    }
    else emptyList()

  companion object {
    private const val VERTICAL_BAR_CHAR = '|'
    private const val PACKAGE = "Package"
    private const val LATEST = "Latest"
  }
}
