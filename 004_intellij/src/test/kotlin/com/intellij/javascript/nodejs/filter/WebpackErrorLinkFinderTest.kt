/*
 * Checks the webpack error link finder on single lines and on create-react-app output that spans
 * several lines. find returns raw link data for one line. findWithState passes a state from line
 * to line, so a path seen in a header can serve later Line entries.
 */
package com.intellij.javascript.nodejs.filter

import com.intellij.execution.filters.FileHyperlinkRawData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WebpackErrorLinkFinderTest {
  private val finder = WebpackErrorLinkFinder()

  @Test
  fun `webpack and TypeScript error lines link to the file position`() {
    val line = "ERROR in src/app.ts(12,5):"
    assertEquals(listOf(FileHyperlinkRawData("src/app.ts", 11, 4, 9, 25)), finder.find(line))
    assertEquals("src/main.js", finder.find("ERROR in src/main.js:3:7").single().filePath)
    assertEquals(listOf(2, 6), finder.find("ERROR in src/main.js:3:7").single().let { listOf(it.documentLine, it.documentColumn) })
    assertEquals(emptyList<FileHyperlinkRawData>(), finder.find("Compiled with warnings."))
  }

  @Test
  fun `create-react-app blocks carry the header path to their Line entries`() {
    val start = finder.findWithState("Failed to compile.", null)!!
    val header = finder.findWithState("src/App.js", start)!!
    val entry = finder.findWithState("  Line 4:10:  'x' is not defined", header)!!
    assertEquals("src/App.js", entry.rawData.single().filePath)
    assertEquals(3, entry.rawData.single().documentLine)
    // A success line ends the block, and a bare path with no Failed to compile. state before it
    // gives null.
    assertNull(finder.findWithState("Compiled successfully!", entry))
    assertNull(finder.findWithState("src/Other.js", null))
  }
}
