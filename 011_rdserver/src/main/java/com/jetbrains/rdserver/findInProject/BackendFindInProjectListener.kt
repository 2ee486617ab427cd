package com.jetbrains.rdserver.findInProject

import com.intellij.find.FindModel
import com.intellij.find.impl.FindInProjectUtil
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.codeWithMe.model.RdFindInProjectUsage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs the finds in files that clients start, sending them each usage found until the client's find session ends. */
class BackendFindInProjectListener(private val scope: CoroutineScope) {
  /** A client created [findInProjectSession] to find [findModel] in the session's project. */
  fun extensionCreated(sessionLifetime: Lifetime, session: ClientProjectSession, findModel: FindModel,
                       findInProjectSession: RdFindInProjectSession): Job =
    scope.launch(block = BackendFindInProjectListenerExtensionCreatedClosure1x1(session, this, sessionLifetime, findModel, findInProjectSession))

  /**
   * Runs on the IO dispatcher, so the search keeps no UI or caller thread busy while it walks the
   * project's files.
   */
  internal fun scheduleFindUsages(sessionLifetime: Lifetime, session: ClientProjectSession, findModel: FindModel,
                                  findInProjectSession: RdFindInProjectSession): Job =
    scope.launch(Dispatchers.IO) {
      // The lambda answers whether the client's session is still alive, which lets the search stop
      // early once the session has ended.
      FindInProjectUtil.findUsages(findModel, session.project) { usage ->
        findInProjectSession.usageFound.fire(RdFindInProjectUsage(usage.path, usage.line, usage.startColumn, usage.endColumn, usage.lineText))
        sessionLifetime.isAlive
      }
      // A client whose session ended while the search ran gets usages up to that point but no
      // finished event.
      if (sessionLifetime.isAlive) findInProjectSession.finished.fire(Unit)
    }

  companion object {
    /**
     * Readers and writers can be on different threads without a lock, so a newly set array is seen
     * at once.
     */
    @Volatile
    private var guard: Array<String?>? = null

    /** The values that hold further finds back while they are set. */
    fun guardValues(): Array<String?>? = guard

    /**
     * Replaces the whole array; null clears it.
     */
    fun setGuardValues(values: Array<String?>?) {
      guard = values
    }
  }
}
