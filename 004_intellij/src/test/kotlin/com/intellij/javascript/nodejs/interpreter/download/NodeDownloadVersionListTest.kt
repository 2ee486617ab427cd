/*
 * Checks the parser that turns Node's tab-separated release index into a version list. parseLines
 * is reached by reflection on its file-level class, so the helper fails at run time if the
 * function's name or parameter type changes.
 */
package com.intellij.javascript.nodejs.interpreter.download

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NodeDownloadVersionListTest {
  private fun parse(text: String): NodeDownloadVersionList {
    val method = Class.forName("com.intellij.javascript.nodejs.interpreter.download.NodeDownloadVersionListKt")
      .getDeclaredMethod("parseLines", Sequence::class.java)
    // Access checks are turned off before invoke, which takes null as the receiver of this static
    // method.
    method.isAccessible = true
    return method.invoke(null, text.lineSequence()) as NodeDownloadVersionList
  }

  @Test
  fun `index tab rows become versions newest first with their LTS names`() {
    val list = parse("""
      |version	date	files	npm	v8	uv	zlib	openssl	modules	lts	security
      |v18.20.3	2024-05-21	linux-x64	10.7.0	10.2	1.44	1.3	3.0	108	Hydrogen	-
      |v22.3.0	2024-06-11	linux-x64	10.8.1	12.4	1.48	1.3	3.0	127	-	-
      |v20.15.0	2024-06-20	linux-x64	10.7.0	11.3	1.46	1.3	3.0	115	Iron	-
      |not-a-version	2024-06-20	x	1	1	1	1	1	1	-	-
      """.trimMargin())
    // Rows come out newest first whatever their input order. The row whose version cannot be
    // parsed is dropped, and the leading v is gone from each version.
    assertEquals(listOf("22.3.0", "20.15.0", "18.20.3"), list.sortedVersions.map { it.version.parsedVersion })
    // A dash in the lts column becomes null.
    assertEquals(listOf(null, "Iron", "Hydrogen"), list.sortedVersions.map { it.lts })
    assertEquals("10.8.1", list.sortedVersions[0].npm)
  }

  @Test
  fun `columns follow the header when it reorders them`() {
    // The header names choose the columns, so a reordered header still fills version, lts and
    // date; the columns it leaves out are not needed.
    val list = parse("lts\tnpm\tdate\tversion\nIron\t10.7.0\t2024-06-20\tv20.15.0")
    val info = list.sortedVersions.single()
    assertEquals("20.15.0", info.version.rawVersion)
    assertEquals("Iron", info.lts)
    assertEquals("2024-06-20", info.releaseDate)
  }
}
