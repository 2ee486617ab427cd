package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.service.JSLanguageServiceExecutor
import com.intellij.lang.typescript.compiler.TypeScriptCompilerServiceGetCompletionItemsSuspendingClosure2
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeRequestArgs
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

// Needs node and npm, and installs the typescript package from the npm registry into the project.
class TypeScriptServerServiceImplTest {
  @Test
  @Timeout(300)
  fun `the service runs the project's TypeScript server, gives it the settings' options and turns the errors of an opened file into annotation results`(@TempDir dir: File) {
    val projectDir = File(dir, "project").apply { mkdirs() }
    // --ignore-scripts keeps package scripts from running. Sending output to a file keeps a full
    // pipe from stalling waitFor.
    val npm = ProcessBuilder("npm", "install", "--prefix", projectDir.path, "--no-audit", "--no-fund", "--ignore-scripts", "typescript@5.8")
      .redirectErrorStream(true).redirectOutput(File(dir, "npm.log")).start()
    assertEquals(0, npm.waitFor())
    // One error per line: 2322 twice for the two wrong assignments, 7006 for the untyped parameter
    // (from noImplicitAny below), and 2322 for null, which counts only under the config's
    // strictNullChecks.
    val source = File(projectDir, "a.ts").apply { writeText("const n: number = \"one\";\nlet s: string = 2;\nfunction f(x) { return x; }\nlet u: string = null;\n") }
    // the config of the project's folder, which does not include the file: its options hold for the file's inferred project
    File(projectDir, "tsconfig.json").writeText("{\"files\": [\"other.ts\"], \"compilerOptions\": {\"strictNullChecks\": true}}")
    // the English message templates of the package's version, here none, so that each message stays one plain piece
    System.setProperty("idea.system.path", File(dir, "system").path)
    System.setProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url", "data:application/json;charset=utf-8,%7B%7D")
    Launcher.run(projectDir)
    // the project service that the descriptor registers
    val service = Host.project!!.service<TypeScriptServerServiceImpl>()
    // the options of projects without a config, sent when the server starts after those of the folder's config; a value
    // that is no option name is skipped
    TypeScriptCompilerSettings.getSettings(Host.project!!).defaultServiceOptions = "--noImplicitAny true stray --target es2020"
    try {
      runBlocking {
        val queue = service.getProcess()
        val file = LocalFileSystem.getInstance().findFileByPath(source.path)!!
        // the registered service provider gives the service for a TypeScript file, none for the config
        assertSame(service, TypeScriptServiceHolder.getForFile(Host.project!!, file))
        assertNull(TypeScriptServiceHolder.getForFile(Host.project!!, LocalFileSystem.getInstance().findFileByPath(File(projectDir, "tsconfig.json").path)!!))
        // The file must be opened first. A file the server was not given gets a failed answer, as
        // with missing.ts below.
        queue.execute(readAction { service.createOpenEditorCommand(file)!! })
        // an update with nothing to send (the file is open and unchanged) is done at once, with no answer to wait for
        assertEquals(emptyList<Any>(), queue.execute(readAction { service.createUpdateContext(file) })!!.payload)
        val answer = queue.execute(SemanticDiagnosticsSyncRequest(source.path, null))!!.answer!!
        val errors = service.parseGetErrorResult(answer, source.path)!!.map { it as TypeScriptLanguageServiceAnnotationResult }
        assertEquals(listOf(2322, 2322, 7006, 2322), errors.map { it.errorCode })
        // Lines are zero-based.
        assertEquals(listOf(0, 1, 2, 3), errors.map { it.line })
        assertEquals("TS2322: Type 'string' is not assignable to type 'number'.", errors[0].description)
        assertEquals("<div style=\"margin-top: 0px; margin-left: 0px\">TS2322: Type &#39;number&#39; is not assignable to type &#39;string&#39;.</div>",
                     errors[1].tooltipText)
        // geterr answers through diagnostics events, gathered until the server reports the request completed
        // the file as a program element, without a syntax tree (none is parsed here)
        val psiFile = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiFile::class.java)) { _, m, _ -> if (m.name == "getVirtualFile") file else null } as PsiFile
        // Only errors are compared with the synchronous result above.
        val geterrErrors = service.testGeterrForFile(psiFile, 0, 60_000)!!.filter { it.category == "error" }
        assertEquals(listOf(2322, 2322, 7006, 2322), geterrErrors.map { (it as TypeScriptLanguageServiceAnnotationResult).errorCode })
        // the server's completion entries at the start of the second line: the file's declarations among them
        val document = FileDocumentManager.getInstance().getDocument(file)!!
        val entries = TypeScriptCompilerServiceGetCompletionItemsSuspendingClosure2(service, file, document, document.getLineStartOffset(1))
          .invoke(Span.getInvalid())!!.map { it.getName() }
        assertTrue(entries.containsAll(listOf("n", "s", "f", "u")), entries.toString())

        // a change replaces the text that the server was given, so the errors are gone
        val text = source.readText()
        val fixed = "const n: number = 1;\nlet s: string = \"two\";\n"
        queue.execute(TypeScriptChangeCommand(TypeScriptChangeRequestArgs.build(file, fixed, text.length.toLong(), 5, text.length)))
        // The new text has no function and no wrong assignment, so nothing is reported.
        assertEquals(emptyList<Any>(), service.parseGetErrorResult(queue.execute(SemanticDiagnosticsSyncRequest(source.path, null))!!.answer!!, source.path))

        // a file the server was not given belongs to no project: the failed answer holds no diagnostics
        val missing = File(projectDir, "missing.ts").path
        assertNull(service.parseGetErrorResult(queue.execute(SemanticDiagnosticsSyncRequest(missing, null))!!.answer!!, missing))

        // disposing the service stops its server
        Disposer.dispose(service)
        // The executor itself reports DISPOSED, not just the service.
        assertEquals(JSLanguageServiceExecutor.State.DISPOSED, (queue as JSLanguageServiceExecutor).state)
      }
    }
    finally {
      // Disposing again in finally stops the server even when an assertion failed.
      Disposer.dispose(service)
      // These JVM-wide properties would otherwise reach later tests.
      System.clearProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url")
      System.clearProperty("idea.system.path")
    }
  }
}
