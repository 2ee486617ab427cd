/*
 * Takes the find usages provider registered for the JavaScript language, runs its words scanner
 * over one line of code, and checks each word it reports with its kind, in order.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.findUsages.FindUsagesProvider
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptFindUsagesProviderTest {
  @Test
  fun `the words of JavaScript text are its identifiers as code and the words of its comments and strings`(@TempDir dir: File) {
    Launcher.run(dir)
    val provider = Host.extensions.getValue("com.intellij.lang.findUsagesProvider").single { it.attributes["language"] == "JavaScript" }.instance as FindUsagesProvider
    val words = mutableListOf<String>()
    // The processor returns true so scanning carries on to the end of the text.
    provider.wordsScanner!!.processWords("let total = add(1, 'two words') // sum it\n/* done */ `tpl`") {
      words.add("${it.kind}:${it.word()}")
      true
    }

    // Traced: the keyword and identifiers count as code, the number 1 is not reported, the string
    // gives two literal words, both comments give comment words, and the template literal gives a
    // literal word.
    assertEquals(listOf("CODE:let", "CODE:total", "CODE:add", "LITERALS:two", "LITERALS:words", "COMMENTS:sum", "COMMENTS:it",
                        "COMMENTS:done", "LITERALS:tpl"), words)
  }
}
