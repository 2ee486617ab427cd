/*
 * Writes small tsconfig trees into a temporary project, starts it with the launcher, and asks
 * TypeScriptConfigService which config governs each file. The checks cover options merged through
 * extends, include patterns, and a nested config taking over its own folder. They also cover a
 * file outside include that gets no preferable config but does get a parent one, and strict
 * turning noImplicitAny on when inherited. Finally, only configs inside the project folder count
 * as root configs.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptConfigServiceImplTest {
  @Test
  fun `the config that governs a file is found, with its options, include and the config it extends`(@TempDir dir: File) {
    val project = File(dir, "project")
    // Writes a file under the project, creating its parent folders; the text defaults to empty.
    fun write(path: String, text: String = "") = File(project, path).apply { parentFile.mkdirs(); writeText(text) }
    // Base config: strict and target reach tsconfig.json through extends, while its allowJs false
    // is overridden there.
    write("tsconfig.base.json", """{ "compilerOptions": { "strict": true, "target": "ES2017", "allowJs": false } }""")
    // "noImplicitAny" given as a string is no boolean, so it keeps its default
    write("tsconfig.json", """{ "extends": "./tsconfig.base.json", "include": ["src"],
                               "compilerOptions": { "allowJs": true, "noImplicitAny": "true" } }""")
    // A nested config with its own es5 target and no extends.
    write("lib/tsconfig.json", """{ "compilerOptions": { "target": "es5" } }""")
    listOf("src/a.ts", "src/deep/b.ts", "other/c.ts", "lib/d.ts").forEach { write(it) }
    Launcher.run(project)
    val service = TypeScriptConfigService.Provider.get(Host.project!!)
    fun file(path: String) = LocalFileSystem.getInstance().findFileByPath(File(project, path).path)!!

    // b.ts lies two levels down inside the included src folder.
    val config = service.getPreferableConfig(file("src/deep/b.ts"))!!
    assertEquals(file("tsconfig.json"), config.configFile)
    assertEquals(listOf("src"), config.includePatterns.toList())
    assertTrue(config.allowJs())
    // strict from the base config turns strictNullChecks on.
    assertTrue(config.strictNullChecks())
    // The target is written as ES2017 and its name reads back in lower case.
    assertEquals("es2017", config.languageTarget.name)
    assertFalse(config.noImplicitAny())
    // The dependencies are the config itself and the config it extends.
    assertEquals(setOf(file("tsconfig.json"), file("tsconfig.base.json")), config.dependencies.toSet())
    assertEquals(file("tsconfig.json"), service.getPreferableConfig(file("src/a.ts"))!!.configFile)
    // d.ts is governed by lib/tsconfig.json, as its es5 target shows.
    assertEquals("es5", service.getPreferableConfig(file("lib/d.ts"))!!.languageTarget.name)
    // outside "include" no config governs the file, though one stands above it
    assertNull(service.getPreferableConfig(file("other/c.ts")))
    // getPreferableOrParentConfig falls back to the enclosing root config.
    assertEquals(file("tsconfig.json"), service.getPreferableOrParentConfig(file("other/c.ts"))!!.configFile)
  }

  @Test
  fun `strict in the config extended turns noImplicitAny on`(@TempDir dir: File) {
    val project = File(dir, "project")
    fun write(path: String, text: String = "") = File(project, path).apply { parentFile.mkdirs(); writeText(text) }
    write("tsconfig.base.json", """{ "compilerOptions": { "strict": true } }""")
    // The child only extends; it sets no options of its own.
    write("tsconfig.json", """{ "extends": "./tsconfig.base.json" }""")
    write("a.ts")
    Launcher.run(project)
    val service = TypeScriptConfigService.Provider.get(Host.project!!)

    // strict comes only from the extended config, yet noImplicitAny reads true.
    assertTrue(service.getPreferableConfig(LocalFileSystem.getInstance().findFileByPath(File(project, "a.ts").path)!!)!!.noImplicitAny())
  }

  @Test
  fun `the root configs are those at the project's root, not above it`(@TempDir dir: File) {
    val project = File(dir, "project")
    File(project, "tsconfig.json").apply { parentFile.mkdirs(); writeText("{}") }
    // jsconfig.json sits in the temporary folder one level above the project, so it must not be
    // listed.
    File(dir, "jsconfig.json").writeText("{}")
    Launcher.run(project)
    val service = TypeScriptConfigService.Provider.get(Host.project!!)

    assertEquals(setOf(LocalFileSystem.getInstance().findFileByPath(File(project, "tsconfig.json").path)), service.rootConfigFiles.toSet())
  }
}
