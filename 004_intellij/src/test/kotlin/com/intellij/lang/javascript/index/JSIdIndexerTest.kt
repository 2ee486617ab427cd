/*
 * Writes a JavaScript file and a text file into the temp dir, starts the launcher over it, and
 * picks the one registered lexing id indexer. map keys each word by a case-sensitive IdIndexEntry
 * and gives a bit mask of the search contexts where the word occurs. calcStringLiteralWords is
 * checked against offsets taken from the same file text.
 */
package com.intellij.lang.javascript.index

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.impl.cache.impl.id.IdIndexEntry
import com.intellij.psi.impl.cache.impl.id.LexingIdIndexer
import com.intellij.psi.search.UsageSearchContext.IN_CODE
import com.intellij.psi.search.UsageSearchContext.IN_COMMENTS
import com.intellij.psi.search.UsageSearchContext.IN_FOREIGN_LANGUAGES
import com.intellij.psi.search.UsageSearchContext.IN_STRINGS
import com.intellij.util.indexing.FileContent
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSIdIndexerTest {
  @Test
  fun `the registered word indexer files each word under the kinds of text it stands in, and collects the words of literals`(@TempDir dir: File) {
    // ${'$'} writes a literal dollar sign, so the file holds $el and the template part ${'inner'}.
    File(dir, "app.js").writeText("""
      // TODO check ${'$'}el
      const ${'$'}el = "fooBar baz"; let t = `plain-word`; let u = `ab${'$'}{'inner'}cd`;
      /* block note */ let s = 'caf\u00e9Name';
    """.trimIndent())
    File(dir, "notes.txt").writeText("const word")
    Launcher.run(dir)
    val indexer = Host.extensions["com.intellij.idIndexer"]!!.map { it.instance }.filterIsInstance<LexingIdIndexer>().single()
    // Wraps the virtual file found at that path; the second argument is null here.
    fun content(name: String) = FileContent(LocalFileSystem.getInstance().findFileByPath(File(dir, name).path), null)

    val app = content("app.js")
    val words = indexer.map(app)
    fun kinds(word: String) = words[IdIndexEntry(word, true)]
    assertEquals(IN_CODE + IN_COMMENTS, kinds("\$el"))
    assertEquals(IN_CODE.toInt(), kinds("const"))
    // Words inside a string literal get both the strings and the foreign-languages bits.
    assertEquals(IN_STRINGS + IN_FOREIGN_LANGUAGES, kinds("fooBar"))
    assertEquals(IN_COMMENTS.toInt(), kinds("note"))
    // literals without spaces, and only template parts between two backquotes, give words of four letters or more;
    // a literal with escapes gives its words at the literal's start
    val text = File(dir, "app.js").readText()
    // Every offset is found in the written text; caféName points at the opening quote of its
    // literal, not at the word.
    assertEquals(mapOf("plain" to text.indexOf("plain"), "word" to text.indexOf("word`"), "inner" to text.indexOf("inner"),
                       "caféName" to text.indexOf("'caf")), JSIdAndTodoScanner.calcStringLiteralWords(app))
    // a file that the JavaScript indexes don't take is not lexed
    assertTrue(indexer.map(content("notes.txt")).isEmpty())
  }
}
