/*
 * Checks the outdated command against shell scripts written to bin that act as node, npm and yarn
 * and print fixed output. outdated sets up a project folder with the given dependencies and points
 * the project's interpreter at the script node. It points the package manager at the given script,
 * runs the command on package.json and renders each result as name@latest.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.javascript.nodejs.npm.NpmNodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.runBlocking
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmOutdatedCommandManagerTest {
  @TempDir
  lateinit var dir: File

  /**
   * The scripts need the executable bit because they run as processes, and they rely on /bin/sh.
   */
  private fun script(name: String, body: String) = File(dir, "bin/$name").apply {
    parentFile.mkdirs(); writeText("#!/bin/sh\n$body\n"); setExecutable(true)
  }

  private fun outdated(packageManager: File, dependencies: String): List<String> {
    // The folder name combines the script name with the length of the dependency text, so each
    // call in the test gets a distinct project.
    val project = StubProject(File(dir, "p-${packageManager.name}-${dependencies.length}").apply { mkdirs() })
    File(project.dir, "package.json").writeText("""{"dependencies": {$dependencies}}""")
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(File(dir, "bin/node").path))
    NpmManager.getInstance(project).setPackageRef(NodePackageRef.create(NpmNodePackage(packageManager.path)))
    val packageJson = LocalFileSystem.getInstance().findFileByPath(File(project.dir, "package.json").path)!!
    return runBlocking { NpmOutdatedCommandManagerImpl(project).execute(packageJson) }.map { "${it.dependencyName}@${it.latest}" }
  }

  @Test
  fun `npm and yarn 1 tell the newest versions of the dependencies, passing over what is no version`() {
    // The node script only exits successfully.
    script("node", "exit 0")
    // npm outdated exits with 1 when something is outdated, so this script does too, and b's
    // latest is git, which is no version.
    val npm = script("npm", """echo '{"a": {"current": "1.0.0", "wanted": "1.0.0", "latest": "2.0.0"}, "b": {"latest": "git"}}'; exit 1""")
    // a Yarn 1 that tells its version, then prints its table among other lines
    val yarn = script("yarn", """
      if [ "${'$'}1" = "--version" ]; then echo 1.22.19; exit 0; fi
      echo '{"type":"info","data":"Color legend"}'
      echo '{"type":"table","data":{"head":["Package","Current","Wanted","Latest","Package Type"],"body":[["c","1.0.0","1.0.0","1.5.0","dependencies"]]}}'
      exit 1""".trimIndent())

    // b is dropped because its latest value is no version.
    assertEquals(listOf("a@2.0.0"), outdated(npm, """"a": "^1.0.0", "b": "1.0.0""""))
    // Only the table line is read from yarn's output, and the info line is passed over.
    assertEquals(listOf("c@1.5.0"), outdated(yarn, """"c": "^1.0.0""""))
    // With no dependencies nothing is reported.
    assertEquals(emptyList<String>(), outdated(npm, ""))
  }
}
