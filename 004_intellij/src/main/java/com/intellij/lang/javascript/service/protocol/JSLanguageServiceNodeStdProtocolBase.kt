/*
 * Runs a service process built from a subclass's command line and exchanges JSON lines with it.
 * connect creates the handler and adds the output listeners. awaitReadyNotification then starts
 * output notification and waits. sendCommand works only after connect. Each request takes the next
 * seq and, when an answer is wanted, leaves its consumer in a concurrent map under that seq. The
 * stdout listener, cancelCommand, a failed write or process termination then takes the consumer
 * out; events skip the map and go to every event listener.
 */
package com.intellij.lang.javascript.service.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol.CancellationToken
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Ref
import com.intellij.platform.lsp.impl.logging.LanguageServiceLogger
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Talks to a Node.js service over its standard streams: each request is one line of JSON on stdin, each answer one
 * line of JSON on stdout that names the request's seq as "request_seq". The service is ready when [ReadyChecker] says
 * so, by default when it prints [readyMessage].
 */
abstract class JSLanguageServiceNodeStdProtocolBase(protected val project: Project) : JSLanguageServiceProtocol {
  /**
   * Drawn from a counter shared by all instances, so each protocol object puts its own id, the
   * first being 1, in all its requests.
   */
  private val sessionId = SESSION_IDS.incrementAndGet()
  /**
   * incrementAndGet gives 1 for the first request and keeps seqs distinct when threads send at
   * once.
   */
  private val seq = AtomicInteger()
  /**
   * Entries leave only through remove, which is atomic, so only one of answer, cancel, failed
   * write or termination gets a given consumer.
   */
  private val consumers = ConcurrentHashMap<Int, JSLanguageServiceAnswerConsumer>()
  /**
   * Copy-on-write so the output thread can iterate while other threads add or remove listeners.
   */
  private val eventListeners = CopyOnWriteArrayList<(JSLanguageServiceAnswer) -> Unit>()
  protected open val gson: Gson get() = JSLanguageServiceQueue.SharedGson.GSON
  protected val logger: LanguageServiceLogger = LanguageServiceLogger(javaClass.simpleName)

  /**
   * Null until connect; volatile because connect, sendCommand and dispose may run on different
   * threads.
   */
  @Volatile
  private var processHandler: ProcessHandler? = null

  @Volatile
  override var initializeError: String? = null
    protected set

  /**
   * The default checker compares it with the whole trimmed stdout chunk: "ready\n" matches, "ready
   * now" does not.
   */
  protected open val readyMessage: String get() = "ready"

  protected abstract fun createCommandLine(): GeneralCommandLine

  /**
   * Each call builds a new handler from createCommandLine and makes it the one sendCommand and
   * dispose use.
   */
  override fun connect(): ProcessHandler? {
    // Constructing the handler launches the process; its output is read only after startNotify.
    val handler = KillableProcessHandler(createCommandLine())
    registerResponseHandlers(handler)
    // Stored only after the listeners are in place, so any request sent through it has its answer
    // routed.
    processHandler = handler
    return handler
  }

  private fun registerResponseHandlers(handler: ProcessHandler) {
    handler.addProcessListener(JSLanguageServiceNodeStdProtocolBaseRegisterResponseHandlersClosure(logger))
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        // Only stdout carries answers; other output types are ignored here.
        if (outputType != ProcessOutputTypes.STDOUT) return
        val text = trimToCharSequence(event.text)
        // Text not enclosed in braces once trimmed is skipped: "ready" is dropped, "{}" (length 2)
        // is parsed.
        if (text.length < 2 || text[0] != '{' || text[text.length - 1] != '}') return
        val answer = try {
          JSLanguageServiceAnswer(text)
        }
        catch (e: RuntimeException) {
          // The unparsable line is dropped; a consumer waiting for it stays in the map until
          // cancel or termination.
          JSLanguageServiceQueue.Holder.LOGGER.warn("Cannot parse the answer of the service: $text", e)
          return
        }
        // Events answer no request, so they never reach a consumer.
        if (answer.type == "event") {
          eventListeners.forEach { it(answer) }
          return
        }
        // An answer without a seq, or whose consumer a cancel already removed, is dropped.
        answer.seq?.let { consumers.remove(it) }?.consume(answer)
      }

      override fun processTerminated(event: ProcessEvent) {
        // answers that can't come any more are given as null
        for (key in consumers.keys.toList()) {
          consumers.remove(key)?.consume(null)
        }
      }
    })
  }

  /**
   * Tells [listener] each event (a message of type "event", which answers no request) that the service sends, until
   * [disposable] is disposed.
   */
  fun addEventListener(disposable: Disposable, listener: (JSLanguageServiceAnswer) -> Unit) {
    eventListeners.add(listener)
    Disposer.register(disposable, Disposable { eventListeners.remove(listener) })
  }

  protected open fun createReadyChecker(): ReadyChecker = ReadyChecker { event, outputType, result, countDownLatch ->
    if (outputType == ProcessOutputTypes.STDOUT && trimToCharSequence(event.text).toString() == readyMessage) {
      // Set before the countdown so the waiter, once woken, reads true.
      result.set(true)
      countDownLatch.countDown()
    }
  }

  /**
   * Returns an empty JsonObject once ready, otherwise null with initializeError set.
   */
  override suspend fun awaitReadyNotification(processHandler: ProcessHandler): JsonObject? {
    val countDownLatch = CountDownLatch(1)
    val result = Ref(false)
    val listener = JSLanguageServiceNodeStdProtocolBaseWaitingReadyNotificationListenerClosure(countDownLatch, createReadyChecker(), result)
    // Added before startNotify so no output passes before the listener sees it.
    processHandler.addProcessListener(listener)
    try {
      processHandler.startNotify()
      // The blocking await runs on the IO dispatcher, and runInterruptible lets coroutine
      // cancellation interrupt it; the timeout is in milliseconds.
      val inTime = runInterruptible(Dispatchers.IO) { countDownLatch.await(JSLanguageServiceUtil.getTimeout(), TimeUnit.MILLISECONDS) }
      // Checked before inTime, so readiness seen right at the timeout still counts.
      if (result.get()) return JsonObject()
      // inTime true without a ready result means the latch was released otherwise, so the message
      // gives the exit code.
      initializeError = if (!inTime) "The service did not report that it is ready in time"
      else "The service ended before it was ready (exit code ${processHandler.exitCode})"
      return null
    }
    finally {
      // Removed on every path, cancellation included, so later output no longer reaches the
      // checker.
      processHandler.removeProcessListener(listener)
    }
  }

  /**
   * Throws IOException before connect or when the write fails; the token lets cancelCommand drop
   * the wait.
   */
  override fun sendCommand(
    command: JSLanguageServiceCommand,
    data: JSLanguageServiceObject,
    resultConsumer: JSLanguageServiceAnswerConsumer?,
  ): CancellationToken {
    val handler = processHandler ?: throw IOException("The service is not started")
    val requestSeq = seq.incrementAndGet()
    // Without a consumer, or for a command that expects no response, nothing is stored and the
    // consumer gets null after a successful write.
    val expectsAnswer = resultConsumer != null && command.isResponseExpected
    // Registered before writing so an answer that arrives at once finds its consumer.
    if (expectsAnswer) consumers[requestSeq] = resultConsumer
    val text = gson.toJson(JSLanguageServiceRequest(command, data, sessionId, requestSeq))
    logger.logOutbound(text)
    try {
      // Locked so two threads' requests can't interleave their bytes on stdin.
      synchronized(this) {
        val input = handler.processInput
        input.write((text + "\n").toByteArray(Charsets.UTF_8))
        input.flush()
      }
    }
    catch (e: IOException) {
      // After a failed write the consumer is not kept, so termination won't call it; the caller
      // gets the exception.
      consumers.remove(requestSeq)
      throw e
    }
    if (!expectsAnswer) resultConsumer?.consume(null)
    return Token(requestSeq)
  }

  override fun cancelCommand(cancellationToken: CancellationToken?) {
    // Null or foreign tokens are ignored; if the answer already came, the remove finds nothing.
    val token = cancellationToken as? Token ?: return
    consumers.remove(token.seq)?.consume(null)
  }

  override fun dispose() {
    // Does nothing before connect; after destroyProcess, processTerminated hands null to waiting
    // consumers.
    val handler = processHandler ?: return
    if (!handler.isProcessTerminated) handler.destroyProcess()
  }

  /**
   * Private, so cancelCommand accepts only tokens made by sendCommand.
   */
  private class Token(val seq: Int) : CancellationToken

  fun interface ReadyChecker {
    /**
     * Sets [result] to true and counts [countDownLatch] down once [event] shows that the service is ready.
     */
    fun check(event: ProcessEvent, outputType: Key<*>, result: Ref<Boolean>, countDownLatch: CountDownLatch)
  }

  companion object {
    private val SESSION_IDS = AtomicLong()

    /**
     * JvmStatic for Java callers; trim also drops a line's trailing newline.
     */
    @JvmStatic
    fun trimToCharSequence(text: String): CharSequence = text.trim()
  }
}
