/*
 * Lays out a types folder, node_modules folders at two levels, a NODE_PATH folder and a bower
 * package, then checks the roots that JSDefaultFileReferenceRootsProvider gives for
 * app/src/main.js. The provider is swapped in by overriding createProvider in an anonymous resolve
 * context, and rootsProvider then hands it back.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDefaultFileReferenceRootsTest {
  @Test
  fun `a package is looked up in the types folders, the node_modules folders, the NODE_PATH folders and the bower_components folders above`(@TempDir tmp: File) {
    val dir = tmp.canonicalFile
    listOf("node_modules/@types/x/index.d.ts", "app/node_modules/y/index.js", "app/src/main.js", "libs/z.js", "app/bower_components/dep/dep.js")
      .forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    // a NODE_PATH entry that is no folder is skipped
    File(dir, ".env").writeText("NODE_PATH=$dir/libs${File.pathSeparator}$dir/missing\n")
    // The host starts after the files and the .env file are written.
    Launcher.run(dir)
    val project = Host.project!!
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }
    val main = file("app/src/main.js")
    val roots = object : JSImportSimpleResolveContextImpl(main) {
      override fun createProvider(): JSFileResolveRootsProvider = JSDefaultFileReferenceRootsProvider(this)
    }.rootsProvider
    // A relative path gets only the folder of the importing file.
    assertEquals(listOf(file("app/src")), roots.getDefaultRoots(project, "./util", main).toList())
    // Traced for the package name dep: the top-level @types folder comes first, then the
    // node_modules folders from the nearest upward, then the libs folder from NODE_PATH with the
    // missing entry left out, and last the dep folder inside app/bower_components rather than
    // bower_components itself.
    assertEquals(listOf(file("node_modules/@types"), file("app/node_modules"), file("node_modules"), file("libs"), file("app/bower_components/dep")),
                 roots.getDefaultRoots(project, "dep", main).toList())
  }
}
