/*
 * Checks how getPlaywrightConfigurationFile picks a config for a folder. The project has configs
 * at its root, in e2e and in unit, plus an e2e-other sibling and an e2e/sub folder. The nearest
 * config on the way up wins, so e2e/sub gets the e2e config. e2e-other and the root itself get the
 * root config, even though the name e2e-other starts with e2e.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PlaywrightConfigurationFileUtilsTest {
  @Test
  fun `the Playwright config nearest above a folder is found, and none outside every config's folder`(@TempDir dir: File) {
    val project = File(dir, "project").apply { mkdirs() }
    File(project, "playwright.config.ts").writeText("")
    File(project, "e2e/sub").mkdirs()
    File(project, "e2e/playwright.config.js").writeText("")
    File(project, "e2e-other").mkdirs()
    File(project, "unit/playwright.config.mjs").apply { parentFile.mkdirs() }.writeText("")
    Launcher.run(project)
    // The lookups go through virtual files, so each path must exist on disk; the !! fails the test
    // otherwise.
    fun file(path: String) = LocalFileSystem.getInstance().findFileByPath(path)!!
    fun configFor(path: String) = getPlaywrightConfigurationFile(Host.project!!, file(path))?.path

    assertEquals(File(project, "e2e/playwright.config.js").path, configFor(File(project, "e2e/sub").path))
    assertEquals(File(project, "playwright.config.ts").path, configFor(File(project, "e2e-other").path))
    assertEquals(File(project, "playwright.config.ts").path, configFor(project.path))
    // The temp dir above the project holds no config, so the lookup gives null.
    assertNull(configFor(dir.path))
  }
}
