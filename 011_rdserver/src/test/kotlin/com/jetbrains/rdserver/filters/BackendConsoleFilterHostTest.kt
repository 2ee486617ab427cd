/*
 * Checks that BackendConsoleFilterHost answers a connected client's filter requests with the
 * console filters that ConsoleFilterProvider extensions give, and runs a link's HyperlinkInfo when
 * the client navigates to it. A provider is registered in Host.extensions, a guest session is
 * connected, the host is created, and the test then talks to the host through the
 * filterProviderModel of the session protocol. The finally block disposes the host, ends the
 * connection and removes the registered extension, so later tests don't see this provider.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.FilterContext
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.FilterNavigateContext
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.ide.model.sessionProtocolModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.testing.connect
import com.jetbrains.rdserver.testing.guestProjectSession
import launcher.Extension
import launcher.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

class BackendConsoleFilterHostTest {
  /** Links each `name.txt:LINE` of a console line to that file. */
  private class FileLinkFilter(private val opened: LinkedBlockingQueue<String>) : Filter {
    override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
      // entireLength minus the line's length is the offset where this line begins in the whole
      // text, and the result items must carry offsets into the whole text.
      val lineStart = entireLength - line.length
      // match.range.last is inclusive, so adding one gives the exclusive end offset.
      val items = Regex("""\w+\.txt:\d+""").findAll(line).map { match ->
        Filter.ResultItem(lineStart + match.range.first, lineStart + match.range.last + 1, HyperlinkInfo { opened.add(match.value) })
      }.toList()
      // A line with no match gives null rather than an empty result.
      return if (items.isEmpty()) null else Filter.Result(items)
    }
  }

  @Test
  fun linksAClientsConsoleTextAndOpensTheClickedLink(@TempDir dir: File) {
    val opened = LinkedBlockingQueue<String>()
    val provider = ConsoleFilterProvider { arrayOf(FileLinkFilter(opened)) }
    Host.extensions.getOrPut(ConsoleFilterProvider.FILTER_PROVIDERS.name) { ArrayList() }.add(Extension(emptyMap(), provider))
    val session = guestProjectSession("console-guest", dir)
    val connection = LifetimeDefinition()
    val protocol = session.connect("console filter test", connection)
    val host = BackendConsoleFilterHost(session)
    try {
      // Waits until everything already queued on the Swing event thread has run before the model
      // is used.
      SwingUtilities.invokeAndWait {}
      val model = protocol.sessionProtocolModel.filterProviderModel
      val text = "at a.txt:3\nno link here\nsee b.txt:7 and c.txt:1"

      val links = model.applyFilter.call(FilterContext(text, FilterKind.Console)).result.get(10, TimeUnit.SECONDS)
      // The third line starts at 24 ("at a.txt:3\n" is 11 characters and "no link here\n" is 13),
      // so "b.txt:7" at column 4 gives 28 to 35 and "c.txt:1" at column 16 gives 40 to 47.
      assertEquals(listOf(3 to 10, 28 to 35, 40 to 47), links.map { it.start to it.end })
      assertEquals(listOf("a.txt:3", "b.txt:7", "c.txt:1"), links.map { text.substring(it.start, it.end) })
      // a stack-trace request does not apply the console's filters
      assertEquals(emptyList<Any>(), model.applyFilter.call(FilterContext(text, FilterKind.StackTrace)).result.get(10, TimeUnit.SECONDS))

      // links[1] is the b.txt:7 link, and its HyperlinkInfo puts "b.txt:7" on the opened queue.
      model.navigate.fire(FilterNavigateContext(text, FilterKind.Console, links[1] as FilterHyperlinkModel))
      assertEquals("b.txt:7", opened.poll(10, TimeUnit.SECONDS))
    }
    finally {
      Disposer.dispose(host)
      connection.terminate()
      Host.extensions.remove(ConsoleFilterProvider.FILTER_PROVIDERS.name)
    }
  }
}
