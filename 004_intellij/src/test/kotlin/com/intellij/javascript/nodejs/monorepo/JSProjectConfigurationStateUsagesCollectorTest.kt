/*
 * Checks the monorepo metrics that the usages collector reports for a project folder. metrics
 * opens the folder through the launcher and returns the data of the single metric event. The tests
 * read that data by key: the monorepo type, whether nx.json exists, and the counts of package.json
 * files, workspace packages and tsconfig files.
 */
package com.intellij.javascript.nodejs.monorepo

import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSProjectConfigurationStateUsagesCollectorTest {
  private fun metrics(dir: File): Map<String, Any?> {
    Launcher.run(dir)
    return JSProjectConfigurationStateUsagesCollector().getMetrics(Host.project!!).single().data
  }

  @Test
  fun `a pnpm workspace file wins and names the packages, its other entries skipped`(@TempDir dir: File) {
    File(dir, "package.json").writeText("""{"workspaces": ["apps/*"]}""")
    File(dir, "yarn.lock").writeText("")
    File(dir, "nx.json").writeText("{}")
    File(dir, "pnpm-workspace.yaml").writeText("packages:\n  - 'packages/*'\n  - 42\n")
    listOf("packages/a", "packages/b", "apps/web").forEach { File(dir, it).mkdirs(); File(dir, "$it/package.json").writeText("{}") }
    File(dir, "tsconfig.json").writeText("{}")
    val data = metrics(dir)
    assertEquals(JSMonorepoType.PNPM_WORKSPACES, data["monorepo_type"])
    assertEquals(true, data["nx_json"])
    // The four package.json files are the root plus packages/a, packages/b and apps/web.
    assertEquals(4, data["total_package_json_files"])
    assertEquals(2, data["packages_count"])
    assertEquals(1, data["tsconfigs_count"])
  }

  @Test
  fun `workspaces without a lock file are of an unknown tool, and without workspaces packages are not counted`(@TempDir dir: File) {
    val workspaces = File(dir, "workspaces").also(File::mkdirs)
    File(workspaces, "package.json").writeText("""{"workspaces": ["packages/*"]}""")
    // No lock file sits beside this package.json, so the workspaces cannot be tied to a tool.
    assertEquals(JSMonorepoType.UNKNOWN_WORKSPACES, metrics(workspaces)["monorepo_type"])
    val lerna = File(dir, "lerna").also(File::mkdirs)
    File(lerna, "package.json").writeText("{}")
    File(lerna, "lerna.json").writeText("{}")
    val data = metrics(lerna)
    assertEquals(JSMonorepoType.LERNA, data["monorepo_type"])
    // The value -1 means packages were not counted, because this package.json declares no
    // workspaces.
    assertEquals(-1, data["packages_count"])
  }
}
