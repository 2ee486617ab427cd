/*
 * Checks the command line built to run tsgo as a language server, and how its binary is found in a
 * folder. Two registry keys, set here as system properties and cleared after each test, switch
 * debugging on and choose its port.
 */
package com.intellij.lang.typescript.lsp

import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptGoServiceUtilTest {
  @AfterEach
  fun clearRegistry() {
    System.clearProperty("typescript.service.lsp.go.debug.enable")
    System.clearProperty("typescript.service.lsp.go.debug.port")
  }

  @Test
  fun `tsgo runs over stdio, or under the debugger on the registry's port`(@TempDir dir: File) {
    Launcher.run(dir)
    // By default the binary runs directly with --lsp --stdio.
    assertEquals(listOf("/opt/tsgo/tsgo", "--lsp", "--stdio"), getTsGoCommandLine("/opt/tsgo/tsgo"))

    System.setProperty("typescript.service.lsp.go.debug.enable", "true")
    // With debugging on, the binary runs under dlv listening on port 2345, and the server
    // arguments follow the -- separator.
    assertEquals(listOf("dlv", "--listen=:2345", "--headless=true", "--api-version=2", "--accept-multiclient",
                        "exec", "/opt/tsgo/tsgo", "--", "--lsp", "--stdio"), getTsGoCommandLine("/opt/tsgo/tsgo"))
    System.setProperty("typescript.service.lsp.go.debug.port", "40000")
    // The listen flag is the second element, and the port key replaces 2345.
    assertEquals("--listen=:40000", getTsGoCommandLine("tsgo")[1])
  }

  @Test
  fun `the binary is found by name, and a folder without one gives none`(@TempDir dir: File) {
    val bin = File(dir, "bin").apply { mkdirs() }
    File(bin, "tsgo.exe").writeText("")
    File(bin, "tsgo").writeText("")
    File(bin, "tsc").writeText("")
    // With both tsgo and tsgo.exe present, tsgo is chosen, and tsc is not taken.
    assertEquals(bin.toPath().resolve("tsgo"), getBinaryExecutable(bin.toPath()))
    File(bin, "tsgo").delete()
    assertEquals(bin.toPath().resolve("tsgo.exe"), getBinaryExecutable(bin.toPath()))
    // A folder with no tsgo binary gives null.
    assertNull(getBinaryExecutable(File(dir, "lib").apply { mkdirs() }.toPath()))
  }
}
