/*
 * Runs Yarn 1's outdated command with --json for the given package names and turns its output into
 * records of each outdated package's name and latest version. findOutdated treats a run as failed
 * only when yarn exits nonzero and prints nothing, because a nonzero exit alone can still carry a
 * table. parseStdout reads the first JSON line of type table and locates the name and
 * latest-version cells of each body row through the positions its head gives.
 */
package com.intellij.javascript.nodejs.npm.command

import com.google.gson.JsonParser
import com.intellij.execution.ExecutionException
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer

/**
 * Runs "yarn outdated --json" of Yarn 1, which prints one JSON object a line; the one of type
 * "table" lists the outdated packages under the columns its head names. Yarn exits with 1 when
 * something is outdated.
 */
internal class Yarn1OutdatedCommandRunner : OutdatedCommandRunner {
  override suspend fun findOutdated(
    project: Project,
    interpreter: NodeJsInterpreter,
    pkg: NodePackage,
    packageJson: VirtualFile,
    packageNames: List<String>,
  ): List<NpmDependencyOutdatedInfo> {
    val output = runNpmCommand(interpreter, project, pkg, packageJson, NpmCommand.OUTDATED, listOf("--json") + packageNames)
    // A nonzero exit that still printed something goes on to parsing; only a blank stdout is an
    // error.
    if (output.exitCode != 0 && output.stdout.isBlank()) {
      throw ExecutionException("yarn outdated failed: $output")
    }
    return parseStdout(output.stdout)
  }

  fun parseStdout(stdout: String): List<NpmDependencyOutdatedInfo> {
    // Lines that are not JSON objects are dropped instead of failing the parse; with no table
    // line, or a table without data, the result is empty.
    val table = stdout.lines().filter { it.isNotBlank() }
      .mapNotNull { line -> runCatching { JsonParser.parseString(line).asJsonObject }.getOrNull() }
      .firstOrNull { it.get("type")?.asString == "table" }
      ?.getAsJsonObject("data") ?: return emptyList()
    val head = table.getAsJsonArray("head").map { it.asString }
    val nameIndex = head.indexOf("Package")
    val latestIndex = head.indexOf("Latest")
    // Without both columns no row can be read, so nothing is reported.
    if (nameIndex < 0 || latestIndex < 0) return emptyList()
    return table.getAsJsonArray("body").mapNotNull { row ->
      val cells = row.asJsonArray.map { it.asString }
      // A row whose Latest cell is missing or not a SemVer is skipped; e.g. head [Package,
      // Current, Wanted, Latest] gives latestIndex 3, so a row of three cells drops out.
      val latest = cells.getOrNull(latestIndex)?.let { SemVer.parseFromText(it) } ?: return@mapNotNull null
      // A row with no name cell is dropped too.
      cells.getOrNull(nameIndex)?.let { NpmDependencyOutdatedInfo(it, latest) }
    }
  }
}
