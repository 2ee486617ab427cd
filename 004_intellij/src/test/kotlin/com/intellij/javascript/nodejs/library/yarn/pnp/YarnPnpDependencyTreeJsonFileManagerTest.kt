/*
 * Checks the application service that stores a Yarn PnP file's dependency tree JSON on disk under
 * the system path. The test points idea.system.path at the temporary folder before Launcher starts
 * the application, then stores JSON for one .pnp.cjs path several times. It then loads the
 * service's state into a fresh manager to see the stored path reused. restore puts the property
 * back, or clears it if it was unset.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.application.ApplicationManager
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files

class YarnPnpDependencyTreeJsonFileManagerTest {
  /**
   * Read when the test instance is made, before the test overrides it; it is null when the
   * property was unset.
   */
  private val oldSystemPath = System.getProperty("idea.system.path")

  @AfterEach
  fun restore() {
    if (oldSystemPath == null) System.clearProperty("idea.system.path") else System.setProperty("idea.system.path", oldSystemPath)
  }

  @Test
  fun `a PnP file's tree is kept in one file, rewritten when it changes and found again from the saved state`(@TempDir dir: File) {
    // Set before Launcher.run starts the application.
    System.setProperty("idea.system.path", File(dir, "system").path)
    Launcher.run(File(dir, "project").apply { mkdirs() })
    val manager = ApplicationManager.getApplication().getService(YarnPnpDependencyTreeJsonFileManager::class.java)
    val pnp = File(dir, "project/app/.pnp.cjs").path

    val first = manager.store(pnp, """{"a": 1}""")
    // The file lives in javascript/yarn-pnp-dependency-tree, and its name starts with the PnP
    // file's folder name, app.
    assertTrue(first.parent.endsWith("javascript/yarn-pnp-dependency-tree") && first.fileName.toString().startsWith("app-dependency-tree"))
    // A second store for the same PnP path returns the same file and overwrites its content.
    assertEquals(first, manager.store(pnp, """{"a": 2}"""))
    assertEquals("""{"a": 2}""", Files.readString(first))

    val restored = YarnPnpDependencyTreeJsonFileManager().apply { loadState(manager.state) }
    // A manager loaded from the saved state returns the same path for the same PnP file.
    assertEquals(first, restored.store(pnp, """{"a": 3}"""))
    // a saved path outside the tree folder is not reused: a new file is written in the folder
    restored.loadState(YarnPnpDependencyTreeJsonFileManager.AllPathsState().apply { pnpFileToDependencyTreeMap = mapOf(pnp to File(dir, "x.json").path) })
    assertNotEquals(File(dir, "x.json").toPath(), restored.store(pnp, "{}"))
  }
}
