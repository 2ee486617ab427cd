/*
 * Process listener that hands each output chunk to a ReadyChecker while the latch is still open.
 * It passes the shared result ref and the latch so the checker can record readiness and release
 * waiters.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Ref
import java.util.concurrent.CountDownLatch

class JSLanguageServiceNodeStdProtocolBaseWaitingReadyNotificationListenerClosure(
  private val countDownLatch: CountDownLatch,
  private val checker: JSLanguageServiceNodeStdProtocolBase.ReadyChecker,
  private val result: Ref<Boolean>,
) : ProcessListener {
  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    if (countDownLatch.count > 0) {
      checker.check(event, outputType, result, countDownLatch)
    }
  }

  /**
   * Counting down on exit releases anyone waiting on the latch even when the checker never counted
   * it down.
   */
  override fun processTerminated(event: ProcessEvent) {
    countDownLatch.countDown()
  }
}
