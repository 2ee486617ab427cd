/*
 * Checks the default lookup roots that TypeScriptFileReferenceRootsProvider gives for a module
 * name asked from app/src/main.ts. It uses an inline TypeScriptImportResolveContext with base URL
 * app/lib and no root dirs, suffixes or custom conditions. A relative name yields only the context
 * folder. Under NODE, a package name yields the base URL, then the node_modules folders going up,
 * then the top @types folder. Under CLASSIC, the base URL is followed by each folder from the
 * context folder upward.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor
import com.intellij.lang.javascript.config.JSModuleResolution
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptFileReferenceRootsProviderTest {
  @Test
  fun `a package is looked up under the base URL, then in each node_modules folder with its types, or in every folder up for classic resolution`(@TempDir tmp: File) {
    // The expected paths are built from this canonical path, so they must match what the file
    // system finds.
    val dir = tmp.canonicalFile
    // Creates the tree: @types only at the top, a package b under app/node_modules, the context
    // file, and a file in the base URL folder.
    listOf("node_modules/@types/a/index.d.ts", "app/node_modules/b/index.ts", "app/src/main.ts", "app/lib/c.ts")
      .forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }
    val main = file("app/src/main.ts")
    // Builds a new context per call whose roots provider wraps that same context, so the provider
    // reads the base URL, context folder and resolution from it.
    fun roots(resolution: JSModuleResolution, moduleName: String): List<VirtualFile> {
      val context = object : TypeScriptImportResolveContext {
        override fun getRootDirs(): Collection<VirtualFile> = emptyList()
        override fun baseUrl(): VirtualFile = file("app/lib")
        override fun contextDirectory(): VirtualFile = main.parent
        override fun getNodeModuleSearchProcessor() = NodeModuleDirectorySearchProcessor.PROCESSOR
        override fun getRootsProvider(): JSFileResolveRootsProvider = TypeScriptFileReferenceRootsProvider(this)
        override fun getModuleSuffixes(): Collection<String> = emptyList()
        override fun getModuleResolution() = resolution
        override fun allowJs() = false
        override fun getCustomConditions(): Collection<String> = emptyList()
      }
      // rootsProvider is the Kotlin property for getRootsProvider; each call uses a new stub
      // project over the temporary folder.
      return context.rootsProvider.getDefaultRoots(StubProject(dir), moduleName, main).toList()
    }
    // a relative name ignores the base URL
    assertEquals(listOf(file("app/src")), roots(JSModuleResolution.NODE, "./util"))
    // Base URL first, then app/node_modules, then the top node_modules and its @types;
    // app/node_modules has no @types folder, so none is listed for it.
    assertEquals(listOf(file("app/lib"), file("app/node_modules"), file("node_modules"), file("node_modules/@types")),
                 roots(JSModuleResolution.NODE, "b"))
    // take(4) limits the check to the base URL and the folders from app/src up to the temporary
    // root.
    assertEquals(listOf(file("app/lib"), file("app/src"), file("app"), LocalFileSystem.getInstance().findFileByIoFile(dir)!!),
                 roots(JSModuleResolution.CLASSIC, "c").take(4))
  }
}
