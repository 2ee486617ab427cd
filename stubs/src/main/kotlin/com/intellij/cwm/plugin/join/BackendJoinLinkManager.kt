// Stand-in for the collaborative-session plug-in: the link that guests join a project's session by.
package com.intellij.cwm.plugin.join

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@Service(Service.Level.PROJECT)
class BackendJoinLinkManager {
  @Volatile
  var currentSessionId: String? = null

  @Volatile
  var joinLinkData: Any? = null

  companion object {
    fun getInstance(project: Project): BackendJoinLinkManager = project.service()
  }
}

/** Runs [block], trying again up to [attempts] times, each wait [factor] times longer than the one before. */
suspend fun <T> withExponentialRetry(factor: Double, attempts: Int, block: suspend () -> T): T {
  var wait = 100.0
  repeat(attempts - 1) {
    try {
      return block()
    }
    catch (e: Exception) {
      delay(wait.toLong().milliseconds)
      wait *= factor
    }
  }
  return block()
}
