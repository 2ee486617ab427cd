/*
 * Checks when the post-startup activity fetches the embedded tsgo binary and where it puts it. The
 * download URL comes from a system property and may hold ${platform} and ${arch} placeholders,
 * which a local file named with tsGoPlatform and tsGoArch matches. The system path property
 * decides the target folder. The binary is fetched only when the settings select the embedded tsgo
 * version. A failed download leaves the service not downloaded, and a successful one writes an
 * executable copy of the file.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings.TypeScriptCompilerVersionType
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptGoEmbeddedServiceTest {
  @AfterEach
  fun clearProperties() {
    System.clearProperty("idea.system.path")
    System.clearProperty("typescript.ts-go.embedded.url")
  }

  @Test
  fun `the startup activity downloads the embedded binary only when the embedded version is chosen`(@TempDir dir: File) {
    System.setProperty("idea.system.path", File(dir, "system").path)
    // The file name uses the same platform and architecture values that fill the URL placeholders.
    File(dir, "tsgo-$tsGoPlatform-$tsGoArch").writeText("#!/bin/sh\n")
    System.setProperty("typescript.ts-go.embedded.url", "file:${dir.path}/tsgo-\${platform}-\${arch}")
    Launcher.run(File(dir, "project").apply { mkdirs() })
    val project = Host.project!!
    val service = TypeScriptGoEmbeddedService.get()

    runBlocking { TypeScriptGoPostStartupActivity().execute(project) }
    // With the default version setting, the activity fetches nothing.
    assertFalse(service.isDownloaded, "the project's own package is used")

    TypeScriptCompilerSettings.getSettings(project).versionType = TypeScriptCompilerVersionType.EMBEDDED_TS_GO
    // A URL to a file that does not exist makes the direct download fail.
    System.setProperty("typescript.ts-go.embedded.url", File(dir, "missing").toURI().toString())
    // downloadEmbeddedTSGo returns a job here, and joining it waits for the attempt to end.
    runBlocking { service.downloadEmbeddedTSGo(project)!!.join() }
    assertFalse(service.isDownloaded, "a failed download leaves nothing behind")

    System.setProperty("typescript.ts-go.embedded.url", "file:${dir.path}/tsgo-\${platform}-\${arch}")
    // The activity's download is not awaited here, so the loop polls isDownloaded every 50 ms for
    // up to 10 seconds.
    runBlocking { TypeScriptGoPostStartupActivity().execute(project) }
    val deadline = System.currentTimeMillis() + 10_000
    while (!service.isDownloaded && System.currentTimeMillis() < deadline) Thread.sleep(50)
    // The binary lands as tsgo under typescript-go in the system path, with the file's text and
    // the execute permission.
    val binary = File(dir, "system/typescript-go/tsgo")
    assertEquals("#!/bin/sh\n", binary.readText())
    assertTrue(binary.canExecute())
  }
}
