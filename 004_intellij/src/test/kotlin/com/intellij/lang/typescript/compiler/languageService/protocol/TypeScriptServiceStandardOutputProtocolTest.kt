package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

// Needs node and npm, and installs the typescript package from the npm registry.
class TypeScriptServiceStandardOutputProtocolTest {
  @Test
  @Timeout(300)
  fun `the TypeScript server of the typescript package runs under node and reports the type errors of an opened file`(@TempDir dir: File) {
    val packages = File(dir, "packages")
    val npm = ProcessBuilder("npm", "install", "--prefix", packages.path, "--no-audit", "--no-fund", "--ignore-scripts", "typescript@5")
      .redirectErrorStream(true).redirectOutput(File(dir, "npm.log")).start()
    assertEquals(0, npm.waitFor())
    val projectDir = File(dir, "project").apply { mkdirs() }
    val text = "const n: number = \"one\";\nlet s: string = 2;\n"
    val source = File(projectDir, "a.ts").apply { writeText(text) }
    Launcher.run(projectDir)
    val project = Host.project!!
    val protocol = TypeScriptServiceStandardOutputProtocol(project, File(packages, "node_modules/typescript").path)
    val queue = JSLanguageServiceQueueImpl(project, protocol, null, object : JSLanguageServiceQueue.ServiceInfoReporter {
      override fun getPresentableServiceName() = "TypeScript"
      override fun startingError(errorText: String) {}
      override fun setProcess(text: String?) {}
    })
    try {
      runBlocking {
        val file = LocalFileSystem.getInstance().findFileByPath(source.path)!!
        queue.execute(TypeScriptOpenEditorCommand(file, 0, text.length.toLong(), 3, text.length, text, null))
        val answer = queue.execute(SemanticDiagnosticsSyncRequest(source.path, null))!!.answer!!
        val diagnostics = answer.getElement().getAsJsonArray("body").map { it.asJsonObject }
        assertEquals(listOf(2322, 2322), diagnostics.map { it["code"].asInt })
        assertEquals(listOf(1, 2), diagnostics.map { it.getAsJsonObject("start")["line"].asInt })
        assertEquals("Type 'string' is not assignable to type 'number'.", diagnostics[0]["text"].asString)

        // a file the server was not given belongs to no project
        assertFalse(queue.execute(SemanticDiagnosticsSyncRequest(File(projectDir, "missing.ts").path, null))!!.answer!!.isSuccess)
      }
    }
    finally {
      Disposer.dispose(queue)
    }
  }
}
