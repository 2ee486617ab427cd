/*
 * Drives BackendAsyncActionHost through an AsyncActionModel the way a client would. A group of two
 * registered actions is expanded and rearranged, and the group and an unknown id are then asked
 * for as single actions. The host is bound to the model with a data context that answers null for
 * every key and with a coroutine scope that the test cancels at the end. Each step is a suspending
 * call on the model that returns the host's answer, or null when the host has none.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.ide.model.AsyncActionModel
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BackendAsyncActionHostTest {
  /**
   * Its update sets the presentation's enabled flag to the value given at construction, so the
   * flag the host reports can be checked against it.
   */
  private class Shown(text: String, private val enabled: Boolean) : AnAction(text) {
    override fun update(e: AnActionEvent) {
      e.presentation.isEnabled = enabled
    }

    override fun actionPerformed(e: AnActionEvent) {}
  }

  @Test
  fun answersTheClientsQuestionsAboutActions() = runBlocking {
    val copy = Shown("Copy", true)
    val paste = Shown("Paste", false)
    val group = object : ActionGroup() {
      override fun getChildren(e: AnActionEvent?): Array<AnAction> = arrayOf(copy, paste)
    }
    // The model requests name actions only by id, so the ids must be registered before any request
    // is made.
    ActionManager.getInstance().registerAction("AsyncTest.Copy", copy)
    ActionManager.getInstance().registerAction("AsyncTest.Paste", paste)
    ActionManager.getInstance().registerAction("AsyncTest.Group", group)
    // The finally block cancels this scope, so no work the host starts in it outlives the test.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val model = AsyncActionModel()
    BackendAsyncActionHost(DataContext { null }, scope).bindWithModel(model)
    try {
      val expanded = model.expandGroup.startSuspending(AsyncActionUpdateRequest("AsyncTest.Group", "MainMenu"))!!
      // Copy is enabled and Paste is not, so the expansion reports each child's id together with
      // the flag that its update set.
      assertEquals(listOf("AsyncTest.Copy:true", "AsyncTest.Paste:false"), expanded.children.map { (it, p) -> "${it.id}:${p.enabled}" })
      // With only Paste listed in the request, the result puts Paste ahead of Copy, the reverse of
      // the order that getChildren gives.
      val rearranged = model.rearrangeActions.startSuspending(AsyncActionRearrangeRequest("AsyncTest.Group", "MainMenu", listOf("AsyncTest.Paste")))!!
      assertEquals(listOf("AsyncTest.Paste", "AsyncTest.Copy"), rearranged.children.map { it.first.id })
      // an action is no group, and an unknown action has no presentation
      assertNull(model.getChildren.startSuspending(AsyncActionUpdateRequest("AsyncTest.Copy", "MainMenu")))
      assertNull(model.updateAction.startSuspending(AsyncActionUpdateRequest("AsyncTest.Unknown", "MainMenu")))
    }
    finally {
      scope.cancel()
    }
  }
}
