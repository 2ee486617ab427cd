/*
 * Writes a small project to disk: a root package.json, a package pkg whose main file exists, and a
 * package broken whose main file is missing, plus several source files. It asks
 * ES6CreateImportUtil.getImportDescriptor for the module name that src/main.js would use to import
 * each target. A plain file is expected by its relative path without extension, a package's main
 * file by the package name, and a file in a package with a missing main by the package name
 * followed by its folder.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class JSImportPathBuilderTest {
  /** [file] as a module file of its own (no syntax tree), which is imported whole. */
  private fun psiFile(file: VirtualFile): PsiFile = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiFile::class.java)) { proxy, m, args ->
    when {
      m.name == "getVirtualFile" -> file
      m.name == "getProject" -> Host.project
      m.name == "getName" -> file.name
      // The file is its own containing and original file, since it has no syntax tree above it.
      m.name == "getContainingFile" || m.name == "getOriginalFile" -> proxy
      m.name == "equals" -> proxy === args[0]
      // Identity equals and hashCode let the proxy behave consistently as a map or set key.
      m.name == "hashCode" -> System.identityHashCode(proxy)
      // Default interface methods run their own code on the proxy.
      m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
      // Boolean methods answer false, because a null cannot be unboxed to a primitive boolean.
      m.returnType == Boolean::class.javaPrimitiveType -> false
      else -> null
    }
  } as PsiFile

  @Test
  fun `a file is imported by its relative path, a package's file by the package name, or by its folder when the main file is missing`(@TempDir dir: File) {
    Launcher.run(dir)
    // Creates missing parent folders first; every file is empty unless text is given.
    fun file(path: String, text: String = "") = File(dir, path).apply { parentFile.mkdirs(); writeText(text) }
    file("package.json", """{"name": "app"}""")
    file("node_modules/pkg/package.json", """{"name": "pkg", "main": "lib/index.js"}""")
    file("node_modules/broken/package.json", """{"name": "broken", "main": "missing.js"}""")
    listOf("src/main.js", "src/lib/util.js", "shared/a.js", "node_modules/pkg/lib/index.js", "node_modules/broken/lib/index.js").forEach { file(it) }
    val fs = LocalFileSystem.getInstance()
    val place = psiFile(fs.findFileByPath(File(dir, "src/main.js").path)!!)

    fun importPath(path: String): String? {
      val target = fs.findFileByPath(File(dir, path).path)!!
      // Both the PSI file and the virtual file of the target are passed; a null descriptor gives a
      // null module name.
      return ES6CreateImportUtil.getImportDescriptor("imported", psiFile(target), target, place, false)?.moduleName
    }
    // From src/main.js, src/lib/util.js is "./lib/util": relative path, with the .js dropped.
    assertEquals("./lib/util", importPath("src/lib/util.js"))
    // A file outside src climbs one level: "../shared/a".
    assertEquals("../shared/a", importPath("shared/a.js"))
    // The main file named in pkg's package.json is imported by the bare name "pkg".
    assertEquals("pkg", importPath("node_modules/pkg/lib/index.js"))
    // a package whose main file is missing is imported through the folder that holds the file
    assertEquals("broken/lib", importPath("node_modules/broken/lib/index.js"))
  }
}
