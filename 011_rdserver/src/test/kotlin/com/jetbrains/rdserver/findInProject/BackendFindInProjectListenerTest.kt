/*
 * Checks that BackendFindInProjectListener searches the project directory when it is told of a new
 * find session for a guest, then reports each usage and finally the end of the search on that
 * session's signals. find builds a fresh RdFindInProjectSession, subscribes to its usageFound and
 * finished signals, hands it to extensionCreated with a FindModel, and waits up to ten seconds for
 * finished.
 */
package com.jetbrains.rdserver.findInProject

import com.intellij.find.FindModel
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import com.jetbrains.rdserver.testing.guestProjectSession
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class BackendFindInProjectListenerTest {
  @Test
  fun eachFindAClientStartsSendsItsUsages(@TempDir dir: File) = runBlocking {
    File(dir, "a.txt").writeText("hello world\nnothing here\nHello again, hello")
    File(dir, "b.txt").writeText("no greeting")
    val session = guestProjectSession("find-guest", dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val listener = BackendFindInProjectListener(scope)
    val lifetime = LifetimeDefinition()

    fun find(text: String, caseSensitive: Boolean): List<String> {
      val findSession = RdFindInProjectSession()
      val usages = ArrayList<String>()
      val done = CompletableFuture<Unit>()
      // Each usage is recorded as the file name, the zero-based line and the start column. The
      // list is added to under its lock and is read only after finished has fired.
      findSession.usageFound.advise(lifetime) { synchronized(usages) { usages.add("${File(it.path).name}:${it.line}:${it.startColumn}") } }
      findSession.finished.advise(lifetime) { done.complete(Unit) }
      listener.extensionCreated(lifetime, session, FindModel().apply { stringToFind = text; isCaseSensitive = caseSensitive }, findSession)
      done.get(10, TimeUnit.SECONDS)
      return usages
    }

    try {
      // a second find runs as the first did
      assertEquals(listOf("a.txt:0:0", "a.txt:2:0", "a.txt:2:13"), find("hello", false))
      assertEquals(listOf("a.txt:0:0", "a.txt:2:13"), find("hello", true))
    }
    finally {
      // Ending the lifetime drops the signal subscriptions that both finds made.
      lifetime.terminate()
      scope.cancel()
    }
  }
}
