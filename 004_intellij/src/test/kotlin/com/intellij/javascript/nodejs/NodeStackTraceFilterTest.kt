/*
 * Checks that the Node stack-trace filter turns console lines into file links rooted at a
 * temporary project folder. The test writes one file and builds the filter over that folder. It
 * then feeds the filter a stack frame with an absolute path, a frame with a relative path and a
 * Babel syntax-error line, and reads back each link's file, zero-based line and column and
 * highlighted range. Three lines that should not link must give null.
 */
package com.intellij.javascript.nodejs

import com.intellij.execution.filters.OpenFileHyperlinkInfo
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeStackTraceFilterTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `stack frames and babel errors link to files under the base folder`() {
    val app = File(dir, "src/app.js").also { it.parentFile.mkdirs(); it.writeText("x") }
    val filter = NodeStackTraceFilter(StubProject(dir), dir.path)

    val frame = "    at main (${app.path}:3:7)"
    // The second argument is the line's end offset; every call here passes the full text length,
    // and 17, 37 and 35 below are those lengths.
    val item = filter.applyFilter(frame, frame.length)!!.resultItems.single()
    val info = item.hyperlinkInfo as OpenFileHyperlinkInfo
    assertEquals(app.path, info.virtualFile.path)
    // The frame says 3:7 and the link holds 2 and 6, so both numbers are made zero-based.
    assertEquals(listOf(2, 6), listOf(info.line, info.column))
    assertEquals(app.path + ":3:7", frame.substring(item.highlightStartOffset, item.highlightEndOffset))

    val relative = "at src/app.js:10"
    // With no column in the text, only the line is checked: 10 becomes 9.
    assertEquals(9, (filter.applyFilter(relative, relative.length)!!.resultItems.single().hyperlinkInfo as OpenFileHyperlinkInfo).line)

    val babel = "SyntaxError: src/app.js: Unexpected token, expected \";\" (2:15)"
    assertEquals(listOf(1, 14), (filter.applyFilter(babel, babel.length)!!.resultItems.single().hyperlinkInfo as OpenFileHyperlinkInfo)
      .let { listOf(it.line, it.column) })

    // missing.js does not exist under the folder, so no link is made.
    assertNull(filter.applyFilter("at missing.js:1:1", 17))
    // The prefix must be exactly SyntaxError, and a line number of 0 gives no link, so both lines
    // return null.
    assertNull(filter.applyFilter("MySyntaxError: src/app.js: bad (2:15)", 37))
    assertNull(filter.applyFilter("SyntaxError: src/app.js: bad (0:15)", 35))
  }
}
