/*
 * Builds three packages under node_modules and checks which file each package folder resolves to,
 * both for the TypeScript search processor and for the plain Node one. The TypeScript processor
 * prefers declarations next to the main file, and falls back to an index file when the types field
 * names a missing file. The Node processor follows main, into a folder's index when main is a
 * folder, and finds nothing for the package whose only source file is index.ts.
 */
package com.intellij.lang.typescript.modules

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor
import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptNodeSearchProcessorTest {
  /**
   * Creates the parent folders before writing, so each file can go straight to its nested path;
   * the text defaults to empty.
   */
  private fun write(file: File, text: String = "") = file.apply { parentFile.mkdirs(); writeText(text) }

  @Test
  fun `a package folder resolves to its declarations for TypeScript, to its main file for JavaScript, and to its index when typings are missing`(@TempDir tmp: File) {
    val fs = LocalFileSystem.getInstance()
    val pkg = File(tmp, "node_modules/lib")
    write(File(pkg, "package.json"), """{"name": "lib", "main": "./main.js"}""")
    write(File(pkg, "main.js"))
    write(File(pkg, "main.d.ts"))
    val broken = File(tmp, "node_modules/broken")
    write(File(broken, "package.json"), """{"name": "broken", "types": "missing.d.ts"}""")
    write(File(broken, "index.ts"))
    val nested = File(tmp, "node_modules/nested")
    write(File(nested, "package.json"), """{"name": "nested", "main": "src"}""")
    write(File(nested, "src/index.jsx"))

    // Looks up each folder through the local file system; the folders exist, so the lookup is
    // asserted non-null.
    val dir = { f: File -> fs.findFileByPath(f.path)!! }
    // For main ./main.js, the TypeScript processor takes the sibling main.d.ts, while the Node
    // processor keeps main.js.
    assertEquals("${pkg.path}/main.d.ts", TypeScriptNodeSearchProcessor.TS_PROCESSOR.loadDirectory(dir(pkg))!!.path)
    assertEquals("${pkg.path}/main.js", NodeModuleDirectorySearchProcessor.PROCESSOR.loadDirectory(dir(pkg))!!.path)
    assertEquals("${broken.path}/index.ts", TypeScriptNodeSearchProcessor.TS_PROCESSOR.loadDirectory(dir(broken))!!.path)
    assertNull(NodeModuleDirectorySearchProcessor.PROCESSOR.loadDirectory(dir(broken)))
    // main names the folder src, so its index.jsx is taken.
    assertEquals("${nested.path}/src/index.jsx", NodeModuleDirectorySearchProcessor.PROCESSOR.loadDirectory(dir(nested))!!.path)
  }
}
