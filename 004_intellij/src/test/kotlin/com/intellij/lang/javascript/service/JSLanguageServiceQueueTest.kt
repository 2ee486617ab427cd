/*
 * Starts a real node process, through JSLanguageServiceBase and a NodeStd protocol, that runs the
 * calc-service.js resource found next to this class. Commands go through the service's
 * JSLanguageServiceQueue. The tests check the answers, an error answer, the state after the
 * process exits, a restart, and a process that exits before it is ready. "node" is resolved as a
 * command from the environment, and each test disposes the service in finally so that its process
 * is stopped even when an assertion fails.
 */
package com.intellij.lang.javascript.service

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommandObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSLanguageServiceQueueTest {
  /**
   * The add command carries a and b; its answer is read by sum below.
   */
  private class Add(val a: Int, val b: Int) : JSLanguageServiceCommandObject() {
    override val command: String get() = "add"
  }

  /**
   * A command with any name; isResponseExpected false sends it without waiting for an answer.
   */
  private class Named(override val command: String, override val isResponseExpected: Boolean = true) : JSLanguageServiceCommandObject()

  /**
   * Only the command line of the protocol is replaced.
   */
  private class CalcProtocol(project: Project, private val command: List<String>) : JSLanguageServiceNodeStdProtocolBase(project) {
    override fun createCommandLine() = GeneralCommandLine(command)
  }

  /**
   * By default the service runs node on the calc script; a test can pass another command.
   */
  private class CalcService(project: Project, private val command: List<String> = listOf("node", CALC_SERVICE))
    : JSLanguageServiceBase<CalcProtocol>(project) {
    override fun createProtocol() = CalcProtocol(project, command)

    /**
     * The reporter's callbacks do nothing; its service name shows in messages such as "Calc
     * service terminated with exit code 3".
     */
    override fun createReporter() = object : JSLanguageServiceQueue.ServiceInfoReporter {
      override fun getPresentableServiceName() = "Calc service"
      override fun startingError(errorText: String) {}
      override fun setProcess(text: String?) {}
    }
  }

  /**
   * Reads body.sum from the JSON answer; !! fails the test when there is no result or no answer.
   */
  private suspend fun JSLanguageServiceQueue.sum(a: Int, b: Int): Int =
    execute(Add(a, b))!!.answer!!.getElement().getAsJsonObject("body")["sum"].asInt

  @Test
  @Timeout(60)
  fun `the queue sends commands to a node service, reads their answers and restarts the service after it ended`(@TempDir dir: File) {
    Launcher.run(dir)
    val service = CalcService(Host.project!!)
    try {
      runBlocking {
        // Called inside runBlocking, it gives the queue of the running service.
        val process = service.getProcess()
        assertEquals(5, process.sum(2, 3))
        assertEquals(6, process.sum(10, -4))
        // An unknown command still gets an answer, one marked as failed with the service's
        // message.
        val unknown = process.execute(Named("nope"))!!.answer!!
        assertFalse(unknown.isSuccess)
        assertEquals("Unknown command: nope", unknown.errorMessage)
        // An error answer leaves the queue usable.
        assertTrue(process.isValid)

        // no answer comes; the command's result may be gone already when the process ends first
        assertNull(process.execute(Named("exit", isResponseExpected = false))?.answer)
        // Polls every 20 ms until the queue is no longer valid; withTimeout ends the wait after 10
        // seconds.
        withTimeout(10_000) { while (process.isValid) delay(20) }
        assertEquals(JSLanguageServiceExecutor.State.ERROR_OR_TIMEOUT, process.state)
        // The exit code 3 comes from the service's handling of the exit command.
        assertEquals("Calc service terminated with exit code 3", process.getStartErrorMessage())

        // After the process has ended, the service starts a new one, with a new queue that answers
        // again.
        val restarted = service.getProcess()
        assertNotSame(process, restarted)
        assertEquals(7, restarted.sum(3, 4))
      }
    }
    finally {
      Disposer.dispose(service)
    }
  }

  @Test
  @Timeout(60)
  fun `a service that ends before it is ready leaves the queue in the error state with the reason`(@TempDir dir: File) {
    Launcher.run(dir)
    // This process exits with code 2 before the service is ready.
    val service = CalcService(Host.project!!, listOf("node", "-e", "process.exit(2)"))
    try {
      // The property is read without waiting, so the state may still be STARTING, which the next
      // line waits out.
      val process = service.process
      runBlocking { withTimeout(10_000) { while (process.state == JSLanguageServiceExecutor.State.STARTING) delay(20) } }
      assertEquals(JSLanguageServiceExecutor.State.ERROR_OR_TIMEOUT, process.state)
      assertEquals("The service ended before it was ready (exit code 2)", process.getStartErrorMessage())
    }
    finally {
      Disposer.dispose(service)
    }
  }

  private companion object {
    /**
     * The path of calc-service.js as a file next to this class; !! fails if the resource is
     * missing.
     */
    val CALC_SERVICE: String = File(JSLanguageServiceQueueTest::class.java.getResource("calc-service.js")!!.toURI()).path
  }
}
