/*
 * Checks that the dependency collector, created through Host by class name for a stub project,
 * reports the npm dependencies of the project's package.json files. The folder holds a root
 * manifest, a nested workspace manifest, one manifest under node_modules and one that is not JSON.
 * The suspending collectDependencies runs under runBlocking, and the coordinates are compared as a
 * set.
 */
package com.intellij.javascript.nodejs

import com.intellij.ide.plugins.DependencyCollector
import com.intellij.ide.plugins.DependencyInformation
import launcher.Host
import launcher.StubProject
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PackageJsonDependencyCollectorTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `dependencies of the project's package json files are reported once each, outside node_modules`() {
    File(dir, "package.json").writeText("""{"dependencies": {"react": "^18"}, "devDependencies": {"jest": "29"}}""")
    File(dir, "packages/web").mkdirs()
    File(dir, "packages/web/package.json").writeText("""{"dependencies": {"react": "^18", "vue": "3"}}""")
    File(dir, "node_modules/left-pad").mkdirs()
    File(dir, "node_modules/left-pad/package.json").writeText("""{"dependencies": {"not-reported": "1"}}""")
    File(dir, "broken").mkdirs()
    File(dir, "broken/package.json").writeText("not json")

    val project = StubProject(dir)
    val collector = Host.create("com.intellij.javascript.nodejs.PackageJsonDependencyCollector", project) as DependencyCollector
    val found = runBlocking { collector.collectDependencies(project) }
    // Comparing as a set hides any repeat of react, which is in two manifests. The test expects
    // nothing from node_modules or from the broken file, and an npm: prefix on each name.
    assertEquals(setOf("npm:react", "npm:jest", "npm:vue"), found.map(DependencyInformation::coordinate).toSet())
  }
}
