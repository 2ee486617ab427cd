/*
 * Converts language server diagnostics into annotation errors through LspAnnotationError.create,
 * and checks the resulting description, tooltip, category, range and highlight type. Message
 * templates are read from a diagnosticMessages.json under the host home path, which is set as a
 * system property before the launcher starts. The filter is built for the project, so turning
 * suggestions off in the project's settings changes how a hint is reported.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class LspAnnotationErrorTest {
  @AfterEach
  fun clearProperties() {
    System.clearProperty("idea.home.path")
  }

  private fun diagnostic(message: String, severity: DiagnosticSeverity, code: Int?) =
    Diagnostic().apply {
      range = Range(Position(2, 4), Position(2, 9))
      this.message = message
      this.severity = severity
      if (code != null) setCode(code) else setCode("unknown")
    }

  @Test
  fun `a language server's diagnostic becomes an annotation error with its category, range and message tooltip`(@TempDir dir: File) {
    // the message templates that the host ships beside its own TypeScript
    File(dir, "home/plugins/javascript/typescript/external").apply { mkdirs() }.resolve("diagnosticMessages.json")
      .writeText("""{"Unreachable code detected.": {"category": "Error", "code": 7027}}""")
    System.setProperty("idea.home.path", File(dir, "home").path)
    Launcher.run(File(dir, "project").apply { mkdirs() })
    val project = Host.project!!
    fun create(diagnostic: Diagnostic, source: String?) = runBlocking {
      // Each call runs the suspending create on a blocking coroutine and wraps the diagnostic with
      // no quick fixes.
      LspAnnotationError.create(project, DiagnosticAndQuickFixes(diagnostic, emptyList()), "/p/a.ts", source, LspAnnotationErrorFilter(project))
    }

    val unreachable = create(diagnostic("Unreachable code detected. ", DiagnosticSeverity.Error, 7027), "ts")
    // The source becomes a prefix, and the trailing space of the message is trimmed.
    assertEquals("ts: Unreachable code detected.", unreachable.description)
    // The tooltip wraps the same text in a div with zero top and left margins.
    assertEquals("<div style=\"margin-top: 0px; margin-left: 0px\">ts: Unreachable code detected.</div>", unreachable.tooltipText)
    // Error severity maps to the error category, and the range numbers are copied unchanged.
    assertEquals(listOf("error", 2, 4, 2, 9, "/p/a.ts"),
                 listOf(unreachable.category, unreachable.line, unreachable.column, unreachable.endLine, unreachable.endColumn, unreachable.absoluteFilePath))

    val unused = diagnostic("'x' is declared but its value is never read.", DiagnosticSeverity.Hint, 6133)
    // While suggestions are shown, a hint with code 6133 is drawn like an unused symbol.
    assertEquals(ProblemHighlightType.LIKE_UNUSED_SYMBOL, create(unused, null).highlightType)
    TypeScriptCompilerSettings.getSettings(project).showSuggestions = false
    val hidden = create(unused, null)
    // With suggestions turned off, the same hint becomes info and has no highlight type.
    assertEquals("info", hidden.category)
    assertNull(hidden.highlightType)

    // a code that is not a number (here on a message whose code would mark an unknown name)
    val named = create(diagnostic("Cannot find name 'y'.", DiagnosticSeverity.Warning, null), null)
    // With a string code, warning severity gives the warning category and no special highlight,
    // and no source means no prefix.
    assertEquals(listOf("Cannot find name 'y'.", "warning", null), listOf(named.description, named.category, named.highlightType))
    // The same message with the numeric code 2304 is drawn as an unknown symbol, so the highlight
    // follows the code rather than the text.
    assertEquals(ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, create(diagnostic("Cannot find name 'y'.", DiagnosticSeverity.Warning, 2304), null).highlightType)
  }
}
