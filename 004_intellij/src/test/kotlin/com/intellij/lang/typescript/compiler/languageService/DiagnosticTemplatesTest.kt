/*
 * Checks two things about TypeScript diagnostic message templates. The first is how a message is
 * split against a template into plain text, code pieces and an unparsed rest. The second is how a
 * project service loads the templates of one compiler version from a URL named in a system
 * property, stores them as a file under the system path, and looks them up by numeric code or by a
 * matching message. Both tests steer the code only through system properties, which the after-each
 * hook clears so later tests start without them.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.components.service
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.URLEncoder

class DiagnosticTemplatesTest {
  /**
   * Runs the parser's sequence block for one template and message, and renders each yielded piece
   * with toString, so the assertions compare readable strings such as Code(foo) rather than piece
   * objects.
   */
  private fun fill(template: String, message: String): List<String> =
    sequence(DiagnosticMessageParserParseByTemplateClosure(template, message).block).map { it.toString() }.toList()

  @AfterEach
  fun clearProperties() {
    System.clearProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url")
    System.clearProperty("idea.system.path")
  }

  @Test
  fun `a message fills the code places of its template`() {
    // Each {n} place becomes a Code piece holding the matched text, and the literal text between
    // places stays PlainText; here 'foo' fills {0} and 'fox' fills {1}.
    assertEquals(listOf("PlainText(Cannot find name ')", "Code(foo)", "PlainText('. Did you mean ')", "Code(fox)", "PlainText('?)"),
                 fill("Cannot find name '{0}'. Did you mean '{1}'?", "Cannot find name 'foo'. Did you mean 'fox'?"))
    // Text past the end of the template, here a newline and an indented detail line, is kept as
    // one trailing NotParsed piece.
    assertEquals(listOf("PlainText(Type ')", "Code(string)", "PlainText(' is not assignable to type ')", "Code(number)",
                        "PlainText('.)", "NotParsed(\n  extra detail)"),
                 fill("Type '{0}' is not assignable to type '{1}'.", "Type 'string' is not assignable to type 'number'.\n  extra detail"))
    // A message that does not match the template at all yields a single NotParsed piece holding
    // the whole message.
    assertEquals(listOf("NotParsed(Something else entirely)"), fill("Cannot find module '{0}'.", "Something else entirely"))
  }

  @Test
  fun `templates of a version are fetched once and found by code or by message`(@TempDir dir: File) {
    System.setProperty("idea.system.path", File(dir, "system").path)
    // The first entry's code is a JSON number and the second's is a JSON string; the second entry
    // is still loaded and found by message below.
    val json = """{"Cannot find name '{0}'.": {"category": "Error", "code": 2304},
                   "Property '{0}' does not exist on type '{1}'.": {"category": "Error", "code": "2339"}}"""
    // A data URL carries the JSON inline, so fetching it needs no network; the JSON is URL-encoded
    // to fit in the URL.
    System.setProperty("ts.highlightCodeInErrorTooltips.diagnosticMessages.url",
                       "data:application/json;charset=utf-8," + URLEncoder.encode(json, "utf-8"))
    Launcher.run(File(dir, "project").apply { mkdirs() })
    val provider = Host.project!!.service<DiagnosticTemplatesEnProvider>()

    // Code 2304 matches the first entry, while an unknown code such as 1 gives an empty list
    // rather than null or an error.
    assertEquals(listOf("Cannot find name '{0}'."), provider.getTemplates("5.4.0", DiagnosticTemplatesMemoryCache.GetByCode(2304)))
    assertEquals(emptyList<String>(), provider.getTemplates("5.4.0", DiagnosticTemplatesMemoryCache.GetByCode(1)))
    // A filled-in message, with x and Y in the places, finds the template whose places it matches.
    assertEquals("Property '{0}' does not exist on type '{1}'.",
                 provider.getTemplates("5.4.0", DiagnosticTemplatesMemoryCache.SearchByMessage("Property 'x' does not exist on type 'Y'.")).first())
    // The fetched templates are stored under the system path in a file named by language and
    // version.
    assert(File(dir, "system/typescript-diag-message-parser/diagnosticMessages-en-5.4.0.json").isFile)
  }
}
