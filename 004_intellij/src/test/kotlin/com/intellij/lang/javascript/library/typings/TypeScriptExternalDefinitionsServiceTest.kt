/*
 * Checks how the typings service maps source package names to @types packages from its saved
 * state. It also checks that installing for a project whose package.json names none of them clears
 * that state.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.util.text.SemVer
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptExternalDefinitionsServiceTest {
  @Test
  fun `saved typings packages are found by their source package, and dropped once no contributor names them`(@TempDir dir: File) {
    Launcher.run(dir)
    val service = TypeScriptExternalDefinitionsService.getInstance(Host.project!!)
    // a saved entry without a version is skipped
    service.loadState(TypeScriptExternalDefinitionsServiceState(mapOf("@types/node" to "20.1.0", "@types/scope__pkg" to "1.0.0", "@types/lodash" to "")))

    // The plain package name "node" resolves to "@types/node" at the saved version.
    assertEquals(TypeScriptPackageName("@types/node", SemVer.parseFromText("20.1.0")), service.resolveCachedExternalDefinitionForPackage("node"))
    // The scoped name "@scope/pkg" maps to "@types/scope__pkg", with scope and name joined by a
    // double underscore.
    assertEquals("@types/scope__pkg@1.0.0", service.resolveCachedExternalDefinitionForPackage("@scope/pkg").toString())
    // lodash's entry had no version, so nothing is found for it.
    assertNull(service.resolveCachedExternalDefinitionForPackage("lodash"))
    // The state written back leaves out the skipped entry.
    assertEquals(mapOf("@types/node" to "20.1.0", "@types/scope__pkg" to "1.0.0"), service.state.packages)

    // no package.json of the project names a package whose typings are installed, so it uses no typings package any more
    runBlocking { service.installForProject() }
    // Both the cached set and the saved state end up empty.
    assertEquals(emptySet<TypeScriptPackageName>(), service.getCachedExternalDefinitions())
    assertEquals(emptyMap<String, String>(), service.state.packages)
  }
}
