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
 * Runs "npm outdated --json" for the named packages. npm exits with 1 when something is outdated,
 * so only output that is no JSON object counts as a failure.
 */
class NpmOutdatedCommandRunner : OutdatedCommandRunner {
  override suspend fun findOutdated(
    project: Project,
    interpreter: NodeJsInterpreter,
    pkg: NodePackage,
    packageJson: VirtualFile,
    packageNames: List<String>,
  ): List<NpmDependencyOutdatedInfo> {
    val output = runNpmCommand(interpreter, project, pkg, packageJson, NpmCommand.OUTDATED, listOf("--json") + packageNames)
    // Non-blank output is parsed whatever the exit code, since npm exits with 1 when something is
    // outdated. Blank output means nothing is outdated after exit 0, and a failure otherwise.
    return parseStdout(output.stdout.ifBlank { if (output.exitCode == 0) "{}" else throw ExecutionException("npm outdated failed: $output") })
  }

  /** {"name": {"current": ..., "wanted": ..., "latest": ...}, ...}; an entry without a version as latest is passed over. */
  fun parseStdout(stdout: String): List<NpmDependencyOutdatedInfo> {
    val root = try {
      JsonParser.parseString(stdout).asJsonObject
    }
    catch (e: Exception) {
      throw ExecutionException("Cannot parse npm outdated output: $stdout", e)
    }
    return root.entrySet().mapNotNull { (name, info) ->
      val latest = info.takeIf { it.isJsonObject }?.asJsonObject?.get("latest")?.takeIf { it.isJsonPrimitive }?.asString
      // An entry whose "latest" SemVer can't parse is dropped as well, so the list can be shorter
      // than the JSON object.
      latest?.let { SemVer.parseFromText(it) }?.let { NpmDependencyOutdatedInfo(name, it) }
    }
  }
}
