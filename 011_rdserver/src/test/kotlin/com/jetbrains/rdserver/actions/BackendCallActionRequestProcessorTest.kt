/*
 * Checks that BackendCallActionRequestProcessor performs a registered, enabled action for a
 * client's RdCallActionRequest, inside a command or not as the request asks. It also checks that a
 * disabled or unknown action is declined with a null result. The recording action writes down the
 * current command name and the action id taken from the marker that BackendFeelLuckyUiHelper holds
 * for the session while the action runs. For an accepted request, the completion reference passed
 * to tryInvokeAction is filled in, and the returned job is joined before the records are read.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.CommandProcessor
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.util.concurrent.atomic.AtomicReference

class BackendCallActionRequestProcessorTest {
  private val session = object : ClientAppSession {
    override fun getClientId() = ClientId("action-guest")
    override fun isLocal() = false
  }

  /** Records, each time it runs, the command it ran in and the client request whose UI it may open. */
  private inner class Recording(private val enabled: Boolean) : AnAction() {
    /**
     * Each entry is "commandName:actionId", and a null command name is written as "null".
     */
    val runs = ArrayList<String>()

    /**
     * This flag decides whether the processor performs the action at all.
     */
    override fun update(e: AnActionEvent) {
      e.presentation.isEnabledAndVisible = enabled
    }

    override fun actionPerformed(e: AnActionEvent) {
      // The cast expects an ActionFeelLuckyUiMarker to be current for this session while the
      // action runs; any other marker makes the test fail here.
      val marker = BackendFeelLuckyUiHelper.getInstance(session).currentMarker as ActionFeelLuckyUiMarker
      runs.add("${CommandProcessor.getInstance().currentCommandName}:${marker.actionId}")
    }
  }

  @Test
  fun performsEnabledActionsForTheClientInACommandWhenAsked() = runBlocking {
    val enabled = Recording(true)
    ActionManager.getInstance().registerAction("RequestTest.Enabled", enabled)
    ActionManager.getInstance().registerAction("RequestTest.Disabled", Recording(false))
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val processor = BackendCallActionRequestProcessor(session, scope)
    val context = DataContext { null }
    val request = RequestExecutionContext(session.clientId, 1)
    try {
      // The request's last argument is the inside-command flag, so the enabled action runs once
      // inside a command and once without one.
      for (insideCommand in listOf(true, false)) {
        // A new reference is made each round, so assertNotNull checks that this round's call
        // filled it in.
        val completion = AtomicReference<BackendCallActionRequestProcessor.Handler.AsyncCompletion?>()
        // The job is joined so that the action has finished before its records are read.
        processor.tryInvokeAction(RdCallActionRequest("RequestTest.Enabled", "MainMenu", insideCommand), context, request, completion)!!.join()
        assertNotNull(completion.get())
      }
      // Inside a command the name is empty, which gives ":RequestTest.Enabled"; without a command
      // it is null, which gives "null:RequestTest.Enabled".
      assertEquals(listOf(":RequestTest.Enabled", "null:RequestTest.Enabled"), enabled.runs)
      // a disabled action and one that is not registered are not performed
      assertNull(processor.tryInvokeAction(RdCallActionRequest("RequestTest.Disabled", "MainMenu", true), context, request))
      assertNull(processor.tryInvokeAction(RdCallActionRequest("RequestTest.Missing", "MainMenu", true), context, request))
    }
    finally {
      scope.cancel()
    }
  }
}
