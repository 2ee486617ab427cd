/*
 * Checks the registered JavaScript grammar problem filter. It must ignore the sentence-start
 * casing rule in documentation, but not the same rule in ordinary comments or another rule in
 * documentation.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.grazie.text.ProblemFilter
import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextProblem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JsProblemFilterTest {
  /**
   * Text content whose characters come from a fixed string and whose domain is chosen per case.
   */
  private fun text(domain: TextContent.TextDomain): TextContent = object : TextContent, CharSequence by "see myFunction" {
    override fun getDomain() = domain
  }

  @Test
  fun `casing problems are ignored in documentation comments only`(@TempDir dir: File) {
    Launcher.run(dir)
    // single fails unless exactly one registered problem filter is a JsProblemFilter.
    val filter = Host.extensionInstances("com.intellij.grazie.problemFilter").single { it is JsProblemFilter } as ProblemFilter

    val ignored = listOf(TextProblem(text(TextContent.TextDomain.DOCUMENTATION), "UPPERCASE_SENTENCE_START"),
                         TextProblem(text(TextContent.TextDomain.COMMENTS), "UPPERCASE_SENTENCE_START"),
                         TextProblem(text(TextContent.TextDomain.DOCUMENTATION), "MORFOLOGIK_RULE_EN_US")).map { filter.shouldIgnore(it) }
    // Only the first problem, casing in DOCUMENTATION, is ignored.
    assertEquals(listOf(true, false, false), ignored)
  }
}
