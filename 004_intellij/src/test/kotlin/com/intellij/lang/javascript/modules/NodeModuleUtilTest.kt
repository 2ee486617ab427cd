/*
 * Writes a small folder tree and checks which node_modules folder
 * findUpClosestNodeModulesResolveRoot returns for a file inside a package, a nested dependency, a
 * project source file and a file with no node_modules above it.
 */
package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeModuleUtilTest {
  @Test
  fun `names are resolved in the node_modules folder that holds a package's file, else in the closest one above a project file`(@TempDir tmp: File) {
    // The canonical form is used so that the paths built for findFileByPath match the ones the
    // local file system reports.
    val dir = tmp.canonicalFile
    listOf("p/node_modules/pkg/lib/x.js", "p/node_modules/pkg/node_modules/dep/index.js", "p/src/a/b.js", "q/c.js")
      .forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }

    // A file inside pkg resolves in the node_modules folder that holds pkg, not in a folder inside
    // pkg.
    assertEquals(file("p/node_modules"), NodeModuleUtil.findUpClosestNodeModulesResolveRoot(file("p/node_modules/pkg/lib/x.js")))
    // A dependency nested under pkg resolves in pkg's own node_modules, the closest one to it.
    assertEquals(file("p/node_modules/pkg/node_modules"),
                 NodeModuleUtil.findUpClosestNodeModulesResolveRoot(file("p/node_modules/pkg/node_modules/dep/index.js")))
    // A project source file two levels below p climbs up to p/node_modules.
    assertEquals(file("p/node_modules"), NodeModuleUtil.findUpClosestNodeModulesResolveRoot(file("p/src/a/b.js")))
    // a file with no node_modules folder anywhere above it
    assertNull(NodeModuleUtil.findUpClosestNodeModulesResolveRoot(file("q/c.js")))
  }
}
