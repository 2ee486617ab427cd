/*
 * Checks that the values offered for a folder depend on the packages it uses. Three values are
 * tied to package descriptors, and vue's descriptor lists nuxt as an excluding package. lookup
 * resolves a folder to a PSI directory in the launched project and asks for the matching values.
 */
package com.intellij.javascript.nodejs.util

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodePackageDependentValuesLookupTest {
  /**
   * The list is handed over as a Lazy, so it is built only if the lookup reads it.
   */
  private val values = lazy {
    listOf(NodePackageDependentValue("jest", NodePackageDescriptorEx("jest")),
           NodePackageDependentValue("mocha", NodePackageDescriptorEx("mocha")),
           NodePackageDependentValue("vue", NodePackageDescriptorEx(listOf("vue"), listOf("nuxt"))))
  }

  private fun lookup(folder: File): Set<String> {
    val dir = PsiManager.getInstance(Host.project!!).findDirectory(LocalFileSystem.getInstance().findFileByPath(folder.path)!!)!!
    return NodePackageDependentValuesLookup<String>("test.values").findPackageDependentValues(dir, values)
  }

  @Test
  fun `values of declared packages first, else of installed ones, an excluding package wins`(@TempDir dir: File) {
    val app = File(dir, "app").apply { mkdirs() }
    File(app, "package.json").writeText("""{"devDependencies": {"jest": "29"}}""")
    File(dir, "node_modules/mocha").mkdirs()
    val lib = File(dir, "lib").apply { mkdirs() }
    val site = File(dir, "site").apply { mkdirs() }
    File(site, "package.json").writeText("""{"dependencies": {"vue": "3", "nuxt": "3"}}""")
    Launcher.run(dir)
    // app declares jest, so the installed mocha is not considered.
    assertEquals(setOf("jest"), lookup(app))
    // nothing declared up to the project folder: the installed packages count
    assertEquals(setOf("mocha"), lookup(lib))
    // site declares vue, but nuxt excludes it, and with no value left from the declarations the
    // installed mocha counts.
    assertEquals(setOf("mocha"), lookup(site))
  }
}
