/*
 * Wraps a queue command as a priority queue task bound to one service. execute runs the subclass's
 * doExecute under the immediate-priority context element. It then passes the raw response to the
 * command's processResult and marks the request as executed.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

@Suppress("EqualsOrHashCode")
internal abstract class TypeScriptServiceRequest<Args : JSLanguageServiceObject, Result, Service : TypeScriptService>(
  protected val command: TypeScriptServiceQueueCommand<Args, Result>,
  protected val service: Service,
  project: Project,
  coroutineContext: CoroutineContext,
) : PrioritySuspendingTaskQueue.TaskBase<Result>(coroutineContext) {

    /**
     * Captured at construction, so requests for an equal command made before and after a PSI
     * change are not equal.
     */
    private val psiModificationCount = PsiModificationTracker.getInstance(project).modificationCount

    var wasExecuted: Boolean = false

    override fun isResponseUpToDate(cachedResponse: Result): Boolean = command.isResponseUpToDate(service, cachedResponse)

    abstract suspend fun doExecute(): TypeScriptServiceResult

    final override suspend fun execute(): Result? {
      val commandResponse = withContext(ImmediateTaskPriorityCoroutineContextElement) {
        doExecute()
      }

      val result = command.processResult(commandResponse)
      // Set only after processResult returns, so it stays false if execution or processing throws.
      wasExecuted = true
      return result
    }

    /**
     * equals and hashCode both use only the class, the command and the captured modification
     * count. Requests for the same command made on unchanged PSI therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as TypeScriptServiceRequest<*, *, *>
      if (command != other.command) return false
      if (psiModificationCount != other.psiModificationCount) return false
      return true
    }

    override fun hashCode(): Int {
      var result = command.hashCode()
      result = 31 * result + psiModificationCount.hashCode()
      return result
    }
}
