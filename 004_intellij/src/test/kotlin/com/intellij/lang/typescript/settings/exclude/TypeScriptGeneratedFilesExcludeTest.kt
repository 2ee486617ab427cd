/*
 * Runs a launcher project over a temporary folder. It checks that the files marked as generated on
 * TypeScriptExcludeManager are reported as exclude URLs by the matching
 * DirectoryIndexExcludePolicy. It then checks that the include action is offered only for a
 * generated declaration file, and that using it removes just that file's own URL from the
 * excludes.
 */
package com.intellij.lang.typescript.settings.exclude

import com.intellij.openapi.roots.impl.DirectoryIndexExcludePolicy
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities

class TypeScriptGeneratedFilesExcludeTest {
  /**
   * The action is performed by this id through Launcher.performAction, which answers with a text
   * naming it.
   */
  private val action = "TypeScriptIncludeGeneratedDeclarationFiles"

  @Test
  fun `generated files stay out of the index until the action includes the declaration files again`(@TempDir tmp: File) {
    val dir = tmp.canonicalFile
    val files = listOf("a.ts", "a.js", "a.d.ts", "a.d.ts.map", "b.d.ts").map { File(dir, it).apply { writeText("") } }
    Launcher.run(dir)
    val project = Host.project!!
    val manager = TypeScriptExcludeManager.getInstance(project)
    // the startup scan ends on the event thread first (it finds no files here: no file type is registered for TypeScript)
    repeat(500) { if (!manager.isProjectProcessed) SwingUtilities.invokeAndWait { Thread.sleep(10) } }
    // Marks a.js, a.d.ts and a.d.ts.map as generated, leaving a.ts and b.d.ts as ordinary files.
    manager.setFiles(files.subList(1, 4).map { LocalFileSystem.getInstance().findFileByPath(it.path)!! })
    // Exactly one extension of this policy type must be registered, or single() throws.
    val policy = DirectoryIndexExcludePolicy.EP_NAME.getExtensions(project).filterIsInstance<TypeScriptGeneratedFilesExcludePolicy>().single()
    assertEquals(listOf("a.js", "a.d.ts", "a.d.ts.map").map { "file://$dir/$it" }, policy.excludeUrlsForProject.toList())

    // a declaration file that was not generated is not offered, nor is a source file
    assertEquals("disabled action $action", Launcher.performAction(action, files[4].path))
    assertEquals("disabled action $action", Launcher.performAction(action, files[1].path))
    // Including a.d.ts removes both it and its .map from the excluded URLs, leaving only a.js.
    assertEquals("performed action $action", Launcher.performAction(action, files[2].path))
    assertEquals(listOf("file://$dir/a.js"), policy.excludeUrlsForProject.toList())
    // Once included, a.d.ts is no longer a generated file to include, so the action is disabled on
    // it.
    assertEquals("disabled action $action", Launcher.performAction(action, files[2].path))
  }
}
