/*
 * Tests the thin client's breadcrumbs collector in two halves. First, computeCrumbs on an editor
 * that carries a TextControlModel publishes a crumb session on that model, and the later call
 * replaces the earlier one. Second, an RdCrumb turns its CrumbActions into Swing actions named
 * after them, and performing one hands the Swing event's fields to that action's actionExecute
 * call.
 */
package com.jetbrains.thinclient

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.UserDataHolderBase
import com.jetbrains.rd.ide.editor.crumbsSession
import com.jetbrains.rd.ide.model.CrumbAction
import com.jetbrains.rd.ide.model.CrumbActionEvent
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rdclient.document.TextControlModel
import com.jetbrains.rdclient.document.textControlModel
import com.jetbrains.thinclient.editors.breadcrumbs.ThinClientBreadcrumbsCollector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.event.ActionEvent
import java.io.File
import kotlin.time.Duration.Companion.seconds

class BreadcrumbsTest {
  private class TestEditor : UserDataHolderBase(), Editor

  @Test
  fun crumbsAreAskedForTheOffsetAndTheirActionsRunOnTheBackend(@TempDir dir: File) = runBlocking {
    val project = StubProject(dir)
    val collector = ThinClientBreadcrumbsCollector(project)
    val model = TextControlModel()
    val editor = TestEditor().apply { textControlModel = model }
    collector.computeCrumbs(editor, 10).join()
    collector.computeCrumbs(editor, 42).join()
    // The session holds the offset of the later call, 42, so the earlier request for 10 does not
    // remain.
    assertEquals(CrumbSession(42, 0), model.crumbsSession.value)
    // an editor that is not bound to the backend has no crumbs to ask for
    collector.computeCrumbs(TestEditor(), 7).join()

    val rename = CrumbAction("Rename")
    val received = CompletableDeferred<CrumbActionEvent>()
    // The handler completes the deferred, so the test can await the event that the crumb's Swing
    // action delivers.
    rename.actionExecute.set { event: CrumbActionEvent -> received.complete(event); Unit }
    val crumb = ThinClientBreadcrumbsCollector.RdCrumb(project, "class A", listOf(rename, CrumbAction("Copy")))
    val actions = crumb.getContextActions()
    assertEquals(listOf("Rename", "Copy"), actions.map { it.getValue(javax.swing.Action.NAME) })
    actions[0].actionPerformed(ActionEvent(this, 1001, "rename", 0, 2))
    // The id 1001, command "rename", time 0 and modifiers 2 of the ActionEvent arrive as they were
    // given, with the time widened to a Long.
    assertEquals(CrumbActionEvent(1001, "rename", 0L, 2), withTimeout(5.seconds) { received.await() })
    // A fresh editor carries no model until one is assigned, which the third computeCrumbs call
    // above relies on.
    assertNull(TestEditor().textControlModel)
  }
}
