/*
 * Opens a project in a subfolder whose parent holds a tsconfig.json, and checks that the upward
 * config file lookups stop at the content root. The test also checks that detectFramework reads a
 * library's name and version from its URL.
 */
package com.intellij.lang.javascript.psi.util

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSProjectUtilTest {
  @Test
  fun `the nearest config file up to the project folder is found, and libraries are told by their url`(@TempDir dir: File) {
    val project = File(dir, "project")
    File(project, "src/app").mkdirs()
    File(project, "package.json").writeText("{}")
    File(project, "src/.babelrc").writeText("{}")
    File(dir, "tsconfig.json").writeText("{}")
    // The project is opened on dir/project, so that folder is the content root and dir lies
    // outside it.
    Launcher.run(project)
    val app = LocalFileSystem.getInstance().findFileByPath(File(project, "src/app").path)!!

    // One result per name, in the order asked: src/.babelrc is the nearest match from src/app,
    // package.json is at the root, and tsconfig.json gives null.
    val found = JSProjectUtil.findAllFilesUpToContentRoot(Host.project!!, app, ".babelrc", "package.json", "tsconfig.json")
    // the file above the project folder is not looked at
    assertEquals(listOf("src/.babelrc", "package.json", null), found.map { it?.path?.removePrefix(project.path.replace('\\', '/') + "/") })
    // tsconfig.json lies above the root, so package.json is the only name that matches.
    assertEquals("package.json", JSProjectUtil.findFileUpToContentRoot(Host.project!!, app, "tsconfig.json", "package.json")!!.name)

    // Name and version come from the file name jquery-3.7.1.min.js; the query string does not
    // change them.
    val jQuery = JSProjectUtil.detectFramework("https://code.example.org/jquery-3.7.1.min.js?v=2")
    // The name and version are read by reflection from the private fields myName and myVersion.
    assertEquals(listOf("jQuery", "3.7.1"), listOf(jQuery!!.javaClass.getDeclaredField("myName"), jQuery.javaClass.getDeclaredField("myVersion")).map { it.isAccessible = true; it.get(jQuery) })
    // A file name with no known library gives null.
    assertNull(JSProjectUtil.detectFramework("https://code.example.org/app.js"))
  }
}
