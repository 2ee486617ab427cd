/*
 * Checks which files two include rules accept for a config built as a reflective proxy.
 * TypeScriptConfigPatternInclude takes files matched by include patterns or named in the file
 * list, minus the excludes. TypeScriptConfigDirectoryInclude, given no include patterns, takes
 * files under the config folder minus the excludes. The proxy answers only the getters it lists,
 * so any other call by the rules throws UnsupportedOperationException.
 */
package com.intellij.lang.typescript.tsconfig.checkers

import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class TypeScriptConfigIncludeTest {
  /**
   * Proxies TypeScriptConfig. It answers the config folder, the patterns and the file list from
   * the arguments, empty lists for type roots and types, and null for any raw compiler option.
   */
  private fun config(dir: VirtualFile, include: List<String>, exclude: List<String>, files: List<VirtualFile> = emptyList()) =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TypeScriptConfig::class.java)) { _, method, _ ->
      when (method.name) {
        "getConfigDirectory" -> dir
        "getIncludePatterns" -> include
        "getExcludePatterns" -> exclude
        "getFileList" -> files
        "getTypeRoots", "getTypes" -> emptyList<Any>()
        "getRawCompilerOption" -> null
        else -> throw UnsupportedOperationException(method.name)
      }
    } as TypeScriptConfig

  @Test
  fun `include patterns, excludes and the file list decide which files a config takes in`(@TempDir root: File) {
    val paths = listOf("app/src/a.ts", "app/src/deep/b.ts", "app/src/gen/c.ts", "app/lib/x.ts", "app/lib/sub/y.ts", "app/other.ts",
                       "app/readme.ts", "app/src/node_modules/m/index.ts", "shared/s.ts", "app/dist/out.js")
    // Maps each relative path to the virtual file created for it.
    val files = paths.associateWith { path ->
      File(root, path).apply { parentFile.mkdirs(); writeText("") }.let { LocalFileSystem.getInstance().findFileByPath(it.path)!! }
    }
    val app = LocalFileSystem.getInstance().findFileByPath(File(root, "app").path)!!
    // Returns the paths an include accepts, kept in the order of paths.
    val accepted = { include: TypeScriptConfigIncludeBase -> paths.filter { include.accept(files.getValue(it)) } }

    val byPattern = TypeScriptConfigPatternInclude(config(app, listOf("src", "lib/*.ts"), listOf("**/gen", "node_modules"),
                                                          listOf(files.getValue("app/other.ts"))))
    assertEquals(listOf("app/src/a.ts", "app/src/deep/b.ts", "app/lib/x.ts", "app/other.ts"), accepted(byPattern))
    // a pattern that reaches out of the config directory is honoured
    assertEquals(listOf("shared/s.ts"), accepted(TypeScriptConfigPatternInclude(config(app, listOf("../shared/*.ts"), emptyList()))))

    // No include patterns: dist and every .ts under src are excluded. That leaves the lib files,
    // other.ts and readme.ts, while shared lies outside app.
    val byDirectory = TypeScriptConfigDirectoryInclude(config(app, emptyList(), listOf("dist", "src/**/*.ts")))
    assertEquals(listOf("app/lib/x.ts", "app/lib/sub/y.ts", "app/other.ts", "app/readme.ts"), accepted(byDirectory))
    // The config folder itself is not accepted.
    assertEquals(false, byDirectory.accept(app))
  }
}
