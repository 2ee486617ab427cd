/*
 * Installs the typescript npm package into a fresh project and opens a TypeScript file with one
 * type error in an editor. It then drives the highlighting pass of the JavaScript language service
 * factory, which it finds among the registered pass factory registrars. The pass turns the
 * server's diagnostics into highlighters on the document, and the test reads them back by pass id.
 * After the document is edited, a new pass must find no errors. The finally block disposes the
 * TypeScript server service and clears the system properties, so they do not carry over into later
 * tests in the same JVM.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.codeInsight.daemon.impl.BackgroundUpdateHighlightersUtil
import com.intellij.codeInsight.daemon.impl.ProgressableTextEditorHighlightingPass
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

// Needs node and npm, and installs the typescript package from the npm registry into the project.
class JSLanguageServiceHighlightingPassFactoryTest {
  @Test
  @Timeout(300)
  fun `the registered factory's pass puts the TypeScript server's error of a file on its editor`(@TempDir dir: File) {
    val projectDir = File(dir, "project").apply { mkdirs() }
    // Install scripts are skipped. Output and errors are merged into npm.log, so the child never
    // waits on an unread pipe.
    val npm = ProcessBuilder("npm", "install", "--prefix", projectDir.path, "--no-audit", "--no-fund", "--ignore-scripts", "typescript@5.8")
      .redirectErrorStream(true).redirectOutput(File(dir, "npm.log")).start()
    // A failing install, for example with no access to the registry, stops the test before the IDE
    // is started.
    assertEquals(0, npm.waitFor())
    // The text has the variable name s at offset 4 and the number 2 at offset 16. The later
    // assertions and the edit rely on these two offsets.
    val source = File(projectDir, "a.ts").apply { writeText("let s: string = 2;\n") }
    // the English message templates of the package's version, here none, so that each message stays one plain piece
    System.setProperty("idea.system.path", File(dir, "system").path)
    // The templates are given inline as a data URL.
    System.setProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url", "data:application/json;charset=utf-8,%7B%7D")
    Launcher.run(projectDir)
    val project = Host.project!!
    try {
      val file = LocalFileSystem.getInstance().findFileByPath(source.path)!!
      val document = FileDocumentManager.getInstance().getDocument(file)!!
      // the file as a program element, without a syntax tree (none is parsed here)
      val psiFile = JSTestTree(IElementType("TS", TypeScriptLanguageDialect.INSTANCE), source.readText(), emptyList(), PsiFile::class.java,
                               answers = mapOf("getVirtualFile" to { file }, "getProject" to { project })).psi as PsiFile
      val editor = EditorFactory.getInstance().createEditor(document, project, file, false)
      // A fresh registrar collects only the factories that the registered registrars add for this
      // project.
      val registrar = TextEditorHighlightingPassRegistrar()
      for (factoryRegistrar in Host.extensionInstances("com.intellij.highlightingPassFactory")) {
        (factoryRegistrar as TextEditorHighlightingPassFactoryRegistrar).registerHighlightingPassFactory(registrar, project)
      }
      // single fails the test if no JavaScript language service factory was registered, or if more
      // than one was.
      val factory = registrar.factories.filterIsInstance<JSLanguageServiceHighlightingPassFactory>().single()
      // The cast lets the test call doCollectInformation directly, with no highlighting daemon
      // running.
      val pass = factory.createHighlightingPass(psiFile, editor) as ProgressableTextEditorHighlightingPass
      pass.doCollectInformation(EmptyProgressIndicator())
      // Highlighters are looked up by this pass's id, so those of other passes are not counted.
      val highlights = BackgroundUpdateHighlightersUtil.getHighlighters(document, pass.id)
      assertEquals(listOf("TS2322: Type 'number' is not assignable to type 'string'."), highlights.map { it.description })
      // The range 4 to 5 covers exactly the name s in "let s: string = 2;".
      assertEquals(4, highlights.single().startOffset)
      assertEquals(5, highlights.single().endOffset)

      // the mended text reaches the server, and the error goes
      document.replaceString(16, 17, "\"x\"")
      // A second pass collects from the edited document, and its highlighters are read under its
      // own id.
      val passAfterEdit = factory.createHighlightingPass(psiFile, editor) as ProgressableTextEditorHighlightingPass
      passAfterEdit.doCollectInformation(EmptyProgressIndicator())
      assertEquals(emptyList<String>(), BackgroundUpdateHighlightersUtil.getHighlighters(document, passAfterEdit.id).map { it.description })
    }
    finally {
      // Runs even when an assertion fails, so the service is always disposed and both properties
      // are always removed.
      Disposer.dispose(project.service<TypeScriptServerServiceImpl>())
      System.clearProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url")
      System.clearProperty("idea.system.path")
    }
  }
}
