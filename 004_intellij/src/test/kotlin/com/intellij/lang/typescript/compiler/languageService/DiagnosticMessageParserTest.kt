/*
 * Splits TypeScript diagnostic messages with code 2304 into plain-text and code parts by matching
 * them against message templates read from disk. A classic service reads the templates of its
 * locale from a folder under its path. A typescript-go service reads diagnosticMessages.json from
 * a checkout, and does so only while the typescript.ts-go.enabled property is true.
 */
package com.intellij.lang.typescript.compiler.languageService

import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class DiagnosticMessageParserTest {
  @AfterEach
  fun clearProperties() {
    // Cleared after each test, so the enabled property never reaches another test in the same JVM.
    System.clearProperty("typescript.ts-go.enabled")
  }

  /**
   * Parts are compared through their toString form, such as PlainText(...), Code(...) or
   * NotParsed(...).
   */
  private fun parse(message: String, info: LanguageServiceInfo): List<String> =
    DiagnosticMessageParser.parse(message, 2304, Host.project!!, info).map { it.toString() }

  @Test
  fun `a message is parsed by the localized templates and by those of a typescript-go checkout`(@TempDir dir: File) {
    Launcher.run(File(dir, "project").apply { mkdirs() })
    File(dir, "ts/de").mkdirs()
    // A German template for code 2304 is placed in the de folder that the de locale below selects.
    File(dir, "ts/de/diagnosticMessages.generated.json").writeText("""{"Cannot_find_name_0_2304": "Name '{0}' nicht gefunden."}""")
    assertEquals(listOf("PlainText(Name ')", "Code(foo)", "PlainText(' nicht gefunden.)"),
                 parse("Name 'foo' nicht gefunden.", LanguageServiceInfo(File(dir, "ts").path, null, "de", LanguageServiceKind.Classic)))
    // a trailing placeholder after a line break takes the rest of its own line
    File(dir, "ts2/fr").mkdirs()
    File(dir, "ts2/fr/diagnosticMessages.generated.json").writeText("""{"Cannot_find_name_0_2304": "Nom '{0}'\nintrouvable : {1}"}""")
    // The template "Nom '{0}'\nintrouvable : {1}" matched against "Nom 'foo'\nintrouvable :
    // bar\nsuite" gives foo for {0} and bar for {1}, which stops at the line break. The remaining
    // "\nsuite" is left as NotParsed.
    assertEquals(listOf("PlainText(Nom ')", "Code(foo)", "PlainText('\nintrouvable : )", "Code(bar)", "NotParsed(\nsuite)"),
                 parse("Nom 'foo'\nintrouvable : bar\nsuite", LanguageServiceInfo(File(dir, "ts2").path, null, "fr", LanguageServiceKind.Classic)))

    val checkout = File(dir, "typescript-go")
    File(checkout, "built/local").mkdirs()
    File(checkout, "built/local/tsgo").writeText("")
    File(checkout, "package.json").writeText("""{"name": "typescript-go"}""")
    File(checkout, "_submodules/TypeScript/src/compiler").mkdirs()
    File(checkout, "_submodules/TypeScript/src/compiler/diagnosticMessages.json")
      .writeText("""{"Cannot find name '{0}'.": {"category": "Error", "code": 2304}}""")
    val tsGo = LanguageServiceInfo(File(checkout, "built/local").path, null, null, LanguageServiceKind.TsGoLocal)
    // typescript-go packages are looked for only when they are turned on.
    assertEquals(listOf("NotParsed(Cannot find name 'foo'.)"), parse("Cannot find name 'foo'.", tsGo))
    System.setProperty("typescript.ts-go.enabled", "true")
    // With the property on, the same message now matches the checkout's template and foo becomes a
    // code part.
    assertEquals(listOf("PlainText(Cannot find name ')", "Code(foo)", "PlainText('.)"), parse("Cannot find name 'foo'.", tsGo))
  }
}
