/*
 * Queues commands for a JavaScript language service process, writes them to the process one at a
 * time, and waits for the answers. doSend either wraps a simple command directly, or builds its
 * service object under a read action inside a prepare/finish lock, then passes a SendRequest
 * through a rendezvous channel. A single IO coroutine takes each request under the service state
 * lock, runs its state updaters, writes every sub-request through the protocol and completes the
 * request's deferred with a SendResult. awaitAnswerCancellable then waits, within the command's
 * timeout, for the answer to the last sub-request and turns failures into protocol-level
 * cancellation of the sent tokens. A failure while writing disposes the whole queue.
 */
package com.intellij.lang.javascript.service

import com.google.gson.JsonObject
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor.State
import com.intellij.lang.javascript.service.JSLanguageServiceQueue.Holder.LOGGER
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswerConsumer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol.CancellationToken
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.JSLanguageServiceObjectWithStateUpdater
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Disposer
import com.intellij.util.application
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock

open class JSLanguageServiceQueueImpl @JvmOverloads constructor(
  project: Project,
  protocol: JSLanguageServiceProtocol,
  connector: JSLanguageServiceQueue.ProcessConnector?,
  reporter: JSLanguageServiceQueue.ServiceInfoReporter,
  startImmediately: Boolean = true,
) : JSLanguageServiceExecutorImpl<JsonObject>(project, protocol, connector, reporter, startImmediately), JSLanguageServiceQueue {

  /**
   * Two permits, so at most two coroutines can hold this semaphore at the same time.
   */
  internal val executeSemaphore = Semaphore(2)

  /**
   * Outcome of one write: the objects written, one cancellation token per sub-request in send
   * order, and a deferred answer that the consumer of the last sub-request completes, or that is
   * already null when nothing was written.
   */
  internal class SendResult(
    val payload: List<JSLanguageServiceObject>,
    val deferredAnswer: Deferred<JSLanguageServiceAnswer?>,
    val cancellationTokens: List<CancellationToken>,
  )

  /**
   * Guards the prepare and finish steps that doSend uses for commands that need state updaters.
   */
  private val sendCommandLock = PrepareAndFinishLock()

  /**
   * Hand-off from a suspended caller to the writer coroutine, which completes deferredSendResult,
   * or fails it, once the request is handled.
   */
  private class SendRequest(
    val serviceObjectWithStateUpdater: JSLanguageServiceObjectWithStateUpdater,
    val command: JSLanguageServiceCommand,
    val deferredSendResult: CompletableDeferred<SendResult>,
  )

  // Channels are FIFO and RENDEZVOUS guarantees that elements are handled one-by-one
  private val sendRequests = Channel<SendRequest>(Channel.RENDEZVOUS, BufferOverflow.SUSPEND)

  init {
    // Writes queued requests to the service one at a time under the service state lock
    commandCoroutineScope.launch(Dispatchers.IO) {
      // Iterating the channel suspends until a request arrives, so requests are written in the
      // order their senders were received.
      for (sendRequest in sendRequests) {
        serviceStateLock.withLock {
          trace { "Sending request ${sendRequest.command.debugString}" }
          // The state is checked while holding serviceStateLock, so it cannot change between this
          // check and the write below.
          if (state != State.STARTED) {
            debug { "${sendRequest.command.debugString} is not executed because service is in ${state} state" }
            // Requests that arrive while the service is not STARTED end at once with the error its
            // process left (it ended or did not start), or with the state it is in.
            sendRequest.deferredSendResult.completeExceptionally(
              IOException(getStartErrorMessage() ?: "${myReporter.getPresentableServiceName()} is in $state state"))
            return@withLock
          }

          try {
            val serviceObjectWithStateUpdater = sendRequest.serviceObjectWithStateUpdater
            // Updaters run before the request list is read and inside the same lock, so they are
            // applied in the same order as the writes.
            serviceObjectWithStateUpdater.executeUpdates()
            val serviceObject = serviceObjectWithStateUpdater.requests
            val sendResult = if (serviceObject.isNotEmpty()) {
              sendPreparedCommand(sendRequest.command, serviceObject, protocol)
            }
            else {
              // With nothing to write, the answer is an already completed null and there are no
              // tokens, so awaiting it returns at once and the process is never touched.
              SendResult(emptyList(), CompletableDeferred<JSLanguageServiceAnswer?>(value = null), emptyList())
            }
            sendRequest.deferredSendResult.complete(sendResult)
          }
          catch (e: Throwable) {
            if (e is IOException) {
              error(e) { "Error on writing to $protocol." }
            }
            // Any failure while writing is fatal for the whole queue, not only for this request.
            Disposer.dispose(this@JSLanguageServiceQueueImpl)
            // Failing the deferred wakes the caller in doSendSerializedCommand with this error;
            // rethrowing then ends this writer loop.
            sendRequest.deferredSendResult.completeExceptionally(e)
            throw e
          }
        }
      }
    }
  }

  /**
   * Keeps the old signature working; cacheData is ignored and the service starts immediately.
   */
  @Deprecated("cacheData is not supported anymore in JSLanguageServiceQueueImpl")
  constructor(
    project: Project,
    protocol: JSLanguageServiceProtocol,
    connector: JSLanguageServiceQueue.ProcessConnector?,
    reporter: JSLanguageServiceQueue.ServiceInfoReporter,
    cacheData: JSLanguageServiceCacheData,
  ) : this(project = project, protocol = protocol, connector = connector, reporter = reporter)

  /**
   * Value returned to callers; cancelCommand is non-null only when the command may be cancelled
   * after it returns.
   */
  private data class CommandResultData(
    override val command: JSLanguageServiceCommand,
    override val payload: List<JSLanguageServiceObject>,
    override val answer: JSLanguageServiceAnswer?,
    override val cancelCommand: (() -> Unit)?,
  ) : JSLanguageServiceQueue.CommandResult

  /**
   * Writes the sub-requests in order and attaches an answer consumer only to the last one, so the
   * deferred completes when the service answers the final sub-request. For three requests, three
   * tokens are collected and only index 2 gets the consumer.
   */
  private fun sendPreparedCommand(
    command: JSLanguageServiceCommand,
    requests: List<Pair<JSLanguageServiceSimpleCommand, JSLanguageServiceObject>>,
    protocol: JSLanguageServiceProtocol,
  ): SendResult {
    debug { "Start sendCommand for ${command.debugString}" }
    if (requests.isEmpty()) {
      error { "Request for ${command.debugString} is empty" }
    }
    val payload: MutableList<JSLanguageServiceObject> = mutableListOf()
    val cancellationTokens: MutableList<CancellationToken> = mutableListOf()
    val deferredAnswer = CompletableDeferred<JSLanguageServiceAnswer?>()
    for ((index, request) in requests.withIndex()) {
      val (serviceCommand, serviceObject) = request
      payload.add(serviceObject)
      val consumer = if (index == requests.lastIndex)
        JSLanguageServiceAnswerConsumer { answer -> deferredAnswer.complete(answer) }
      else null
      val token = protocol.sendCommand(serviceCommand, serviceObject, consumer)
      cancellationTokens.add(token)
    }
    return SendResult(payload, deferredAnswer, cancellationTokens)
  }

  override suspend fun execute(command: JSLanguageServiceCommand): JSLanguageServiceQueue.CommandResult? =
    withScopedServiceTraceSpan("execute", block = JSLanguageServiceQueueImplExecuteClosure2(this, command))

  /**
   * Each doSend suspends until its command has been written, not answered, so the commands reach
   * the service in list order.
   */
  internal suspend fun sendInitialCommands(commands: List<JSLanguageServiceCommand>) {
    for (command in commands) {
      doSend(command)
    }
  }

  internal suspend fun doSend(command: JSLanguageServiceCommand): SendResult? = withScopedServiceTraceSpan("doSend") {
    // Simple commands skip the lock and the read action; they carry no state updaters, as the
    // assertion below checks.
    val serviceCommand = command.tryGetServiceObjectWithoutStateUpdater()
    if (serviceCommand != null) {
      LOGGER.assertTrue(serviceCommand.stateUpdaters.isEmpty())
      return@withScopedServiceTraceSpan doSendSerializedCommand(serviceCommand, command)
    }
    val sendResult = sendCommandLock.prepareAndFinishAction(
      prepare@{
        // The service object is built under read access: reused if already held, taken with a
        // blocking read action on the dispatch thread, otherwise taken cancellably.
        if (application.isReadAccessAllowed)
          return@prepare Result.success(command.getServiceObjectWithStateUpdater())
        else if (application.isDispatchThread) {
          val result = application.runReadAction(Computable {
            command.getServiceObjectWithStateUpdater()
          })
          return@prepare Result.success(result)
        }
        else {
          try {
            // computeCancellable throws CannotReadException when it cannot run the read action;
            // that is returned as a failure for the lock to handle rather than thrown.
            val result = ReadAction.computeCancellable<JSLanguageServiceObjectWithStateUpdater?, Throwable> {
              command.getServiceObjectWithStateUpdater()
            }
            return@prepare Result.success(result)
          }
          catch (ce: ReadAction.CannotReadException) {
            return@prepare Result.failure(ce)
          }
        }
      },
      JSLanguageServiceQueueImplDoSendSendResultClosure2x2(this@JSLanguageServiceQueueImpl, command)
    )
    sendResult
  }

  /**
   * By default only a JSLanguageServiceSimpleCommand wraps itself; any other command goes through
   * the locked path in doSend.
   */
  protected open fun JSLanguageServiceCommand.tryGetServiceObjectWithoutStateUpdater(): JSLanguageServiceObjectWithStateUpdater? {
    return if (this is JSLanguageServiceSimpleCommand) JSLanguageServiceObjectWithStateUpdater(this) else null
  }

  /**
   * Null means there is nothing to send, so doSendSerializedCommand returns null for the command.
   */
  protected open fun JSLanguageServiceCommand.getServiceObjectWithStateUpdater(): JSLanguageServiceObjectWithStateUpdater? {
    return null
  }

  internal suspend fun doSendSerializedCommand(
    serviceObjectWithStateUpdater: JSLanguageServiceObjectWithStateUpdater?,
    command: JSLanguageServiceCommand,
  ): SendResult? {
    // A null object ends the send here, without touching the channel or the process.
    if (serviceObjectWithStateUpdater == null) {
      debug { "${command.debugString} - nothing to send" };
      return null;
    }

    try {
      JSLanguageServiceUtil.assertServiceRequestAllowed()
      val sendRequest = SendRequest(serviceObjectWithStateUpdater, command, CompletableDeferred())
      // With a rendezvous channel, send suspends until the writer coroutine receives the request;
      // the await then lasts until the request is written or fails.
      sendRequests.send(sendRequest)
      return sendRequest.deferredSendResult.await()
    }
    catch (e: Exception) {
      trace { "Command ${command.debugString} execution ended with exception $e" }
      throw e
    }
  }

  internal suspend fun awaitAnswerCancellable(
    command: JSLanguageServiceCommand,
    sendResult: SendResult,
    parentJob: Job,
  ): JSLanguageServiceQueue.CommandResult? {
    try {
      val job = currentCoroutineContext().job
      // Cancelling or failing parentJob cancels the coroutine that waits here, which ends the wait
      // below.
      parentJob.invokeOnCompletion { cause ->
        if (cause != null) {
          job.cancel(CancellationException("Cancel because of parent job", cause))
        }
      }
      trace { "Waiting for Language Service answer for ${command.debugString}" }
      val answer = try {
        // The timeout covers only the wait for the answer, since the command was already written
        // when sendResult was produced.
        withTimeout(command.timeout, JSLanguageServiceQueueImplAwaitAnswerCancellableAnswerResultClosure(sendResult)).apply {
          if (command.isResponseExpected) {
            debug { "Language Service answer was received for ${command.debugString}" }
          }
          else {
            debug { "Command send, continuing, no Language Service answer expected for ${command.debugString}" }
          }
        }
      }
      catch (e: Throwable) {
        // TimeoutCancellationException is a CancellationException, so after it is logged here it
        // is also rethrown by the last catch below, which first cancels the command.
        if (e is TimeoutCancellationException) {
          error(RuntimeException(e)) { "Failed to process command ${command.command} - timed out" }
        }
        throw e
      }
      // If the service left STARTED while waiting, null is returned even when an answer arrived.
      return if (state == State.STARTED) {
        answer?.logIfError()
        // Only cancellable commands that expect no response keep a cancel action, so the caller
        // can stop them on the service later.
        val cancelCommandAction = if (command.isCancellable && !command.isResponseExpected) {
          { cancelCommand(command, sendResult.cancellationTokens) }
        }
        else null
        CommandResultData(command, sendResult.payload, answer, cancelCommandAction)
      }
      else null
    }
    catch (e: IOException) {
      // A broken pipe is neither logged nor answered with a cancel; null is returned as for any
      // IOException.
      if (state == State.STARTED && e.message != "Broken pipe") {
        LOGGER.error(e.message, e)
        cancelCommand(command, sendResult.cancellationTokens)
      }
      return null
    }
    catch (err: Throwable) {
      // The service is told to cancel first; cancellation and control-flow exceptions are then
      // rethrown so coroutine cancellation keeps propagating, and other errors are logged and give
      // null.
      cancelCommand(command, sendResult.cancellationTokens)

      if (err is ControlFlowException || err is CancellationException) {
        debug { "sendCommandCancellable was interrupted by ${err::class.java}: ${command.debugString}" }
        throw err
      }

      LOGGER.error(err.message, err)
      return null
    }
  }

  /**
   * Does nothing unless the service is STARTED; otherwise it sends a cancel for every token of the
   * command, one per sub-request.
   */
  private fun cancelCommand(command: JSLanguageServiceCommand, cancellationTokens: List<CancellationToken>) {
    if (state != State.STARTED) return
    if (command.isCancellable) {
      debug { "Cancelling command: ${command.debugString}" }
      for (token in cancellationTokens) {
        protocol.cancelCommand(token)
      }
    }
    else {
      debug { "Command ${command.debugString} cannot be cancelled" }
    }
  }

  open override fun getProtocol(): JSLanguageServiceProtocol {
    // Narrows the base class's protocol to JSLanguageServiceProtocol; the cast throws if it is
    // another type.
    return super.getProtocol() as JSLanguageServiceProtocol
  }

  /**
   * The message lambdas of trace and debug are only evaluated when that log level is enabled,
   * while error always logs.
   */
  private fun trace(message: () -> String) {
    if (LOGGER.isTraceEnabled) {
      LOGGER.trace(currentThreadDebugInfo + ' ' + message())
    }
  }

  private fun debug(e: Throwable? = null, message: () -> String) {
    if (LOGGER.isDebugEnabled) {
      LOGGER.debug(currentThreadDebugInfo + ' ' + message(), e)
    }
  }

  private fun error(e: Throwable? = null, message: () -> String) {
    LOGGER.error(currentThreadDebugInfo + ' ' + message(), e)
  }
}
