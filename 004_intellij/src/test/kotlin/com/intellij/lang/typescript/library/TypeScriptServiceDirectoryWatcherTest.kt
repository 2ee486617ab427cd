/*
 * Checks that the TypeScript service directory is taken from the project's
 * node_modules/typescript/lib when that folder holds tsserver.js. It also checks that the
 * declaration files found there are offered as an additional project library, and that choosing
 * the embedded compiler version switches the directory to the watcher's default path.
 */
package com.intellij.lang.typescript.library

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings.TypeScriptCompilerVersionType
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptServiceDirectoryWatcherTest {
  @Test
  fun `the service runs from the project's typescript package, whose declarations become a library, unless the embedded one is chosen`(@TempDir dir: File) {
    // The package folder and its files are created before the launcher starts, so the watcher
    // finds them on the first calculation.
    val lib = File(dir, "node_modules/typescript/lib").apply { mkdirs() }
    File(lib, "lib.d.ts").writeText("interface Array<T> {}\n")
    File(lib, "tsserver.js").writeText("")
    Launcher.run(dir)
    val project = Host.project!!
    val watcher = TypeScriptServiceDirectoryWatcher.getService(project)
    // The refreshing call returns the lib folder's path, which the library roots provider then
    // reads.
    assertEquals(lib.path, watcher.calcServiceDirectoryAndRefresh())
    val provider = AdditionalLibraryRootsProvider.EP_NAME.extensionList.single { it is TypeScriptCustomServiceLibrariesRootsProvider }
    // The single additional library has lib.d.ts as its only source root, while tsserver.js is not
    // among them.
    assertEquals(listOf("lib.d.ts"), provider.getAdditionalProjectLibraries(project).single().sourceRoots.map { it.name })
    TypeScriptCompilerSettings.getSettings(project).versionType = TypeScriptCompilerVersionType.EMBEDDED
    // Once the version type is EMBEDDED, the plain calculation returns the default service path
    // instead of the project's package.
    assertEquals(watcher.defaultServicePath, watcher.calcServiceDirectory())
  }
}
