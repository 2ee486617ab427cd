/*
 * Lazily creates one queue per service instance and caches it in myProcess, guarded by the
 * myProcessInit mutex. getProcess first runs the alive checker, then awaits a coroutine in this
 * service's own scope. That coroutine returns the cached queue, or builds one from createProtocol
 * and createQueue and stores it. The process property runs the same path by blocking, for callers
 * outside coroutines. myProcess is volatile so the checker can read it without the lock, and
 * clearing it makes the next request build a new queue.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import org.jetbrains.annotations.TestOnly

@TestOnly
fun languageServiceCoroutineScope(project: Project): CoroutineScope {
  return project.service<JSLanguageServiceService>().cs
}

/**
 * A service that talks to one external process through a [JSLanguageServiceQueue]. The process is created on the
 * first request and created again after it ended.
 */
abstract class JSLanguageServiceBase<T : JSLanguageServiceProtocol>(val project: Project) : Disposable {
  @Volatile
  internal var myProcess: JSLanguageServiceQueue? = null
  internal val myProcessInit = Mutex()
  /**
   * A supervisor child of the project service scope: a failing creation coroutine does not cancel
   * its siblings, and cancelling this scope leaves the parent running.
   */
  private val scope = project.service<JSLanguageServiceService>().cs.let { CoroutineScope(SupervisorJob(it.coroutineContext.job)) }
  private val aliveChecker = JSLanguageServiceBaseAliveCheckerClosure(project, this, scope, myProcessInit)

  protected abstract fun createProtocol(): T

  protected open fun createReporter(): JSLanguageServiceQueue.ServiceInfoReporter =
    JSLanguageServiceBaseCreateDefaultReporterClosure(javaClass.simpleName)

  protected open suspend fun createQueue(protocol: T): JSLanguageServiceQueue =
    JSLanguageServiceQueueImpl(project, protocol, null, createReporter())

  internal suspend fun computeProcessUnderLocks(): JSLanguageServiceQueue = createQueue(createProtocol())

  /**
   * Every call starts a new coroutine, but they all serialize on myProcessInit, so concurrent
   * callers receive the same cached queue.
   */
  fun getProcessDeferred(): Deferred<JSLanguageServiceQueue> = scope.async(block = JSLanguageServiceBaseGetProcessDeferredClosure3x1(this))

  suspend fun getProcess(): JSLanguageServiceQueue {
    aliveChecker.checkAlive()
    return getProcessDeferred().await()
  }

  /**
   * For callers outside coroutines.
   */
  val process: JSLanguageServiceQueue
    get() = runBlockingMaybeCancellable(JSLanguageServiceBaseProcessClosure2x1(this))

  internal fun terminateStartedProcessUnderLock() {
    val process = myProcess ?: return
    // The field is cleared before disposal so later requests create a fresh queue instead of
    // getting the disposed one.
    myProcess = null
    Disposer.dispose(process)
  }

  override fun dispose() {
    scope.cancel()
    terminateStartedProcessUnderLock()
  }
}
