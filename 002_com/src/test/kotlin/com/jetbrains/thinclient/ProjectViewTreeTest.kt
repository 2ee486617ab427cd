/*
 * Tests two parts of the thin client's project view against host-side pane models: finding a node
 * in an asynchronous tree built from a pane's flat item map, and the cut marker that decides in
 * which pane cut nodes may be pasted.
 */
package com.jetbrains.thinclient

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.ui.tree.AsyncTreeModel
import com.jetbrains.codeWithMe.model.RdProjectViewAsyncPane
import com.jetbrains.codeWithMe.model.RdProjectViewItem
import com.jetbrains.thinclient.projectView.ThinClientCopyPasteProvider
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding
import com.jetbrains.thinclient.projectView.ThinClientTreeModel
import com.jetbrains.thinclient.projectView.ThinClientTreeVisitor
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ProjectViewTreeTest {
  // The pane selects a node by id as here: its visitor walks the pane's tree down the node's ancestors.
  @Test
  fun theHostsNodeIsFoundByIdDownItsAncestors(@TempDir dir: File) {
    val model = RdProjectViewAsyncPane()
    listOf(RdProjectViewItem(1, null, "project"), RdProjectViewItem(2, 1, "src"), RdProjectViewItem(4, 1, "docs"),
           RdProjectViewItem(3, 2, "Main.kt")).forEach { model.items[it.id] = it }
    val tree = AsyncTreeModel(ThinClientTreeModel(ThinClientProjectViewPaneBinding(StubProject(dir), model)), true, null)
    // Visits the async tree for the id and waits up to 1000 ms. The path's first element is
    // dropped, leaving names from the project down, and a miss gives null.
    fun find(id: Int) = tree.accept(ThinClientTreeVisitor(model, id), true).blockingGet(1000)?.path?.drop(1)?.map { it.toString() }
    assertEquals(listOf("project", "src", "Main.kt"), find(3))
    assertEquals(listOf("project", "docs"), find(4))
    // an id that the host never sent
    assertNull(find(9))
  }

  // Nodes cut in one pane are pasted only in that pane: another pane's host gives its nodes other ids.
  @Test
  fun nodesCutInOnePanePasteOnlyThere(@TempDir dir: File) {
    val project = StubProject(dir)
    val first = RdProjectViewAsyncPane()
    val second = RdProjectViewAsyncPane()
    // Builds a data context that answers only SELECTED_ITEMS, with one node of the given pane and
    // id; every other key reads null.
    fun selection(model: RdProjectViewAsyncPane, id: Int) = DataContext { key ->
      if (key == PlatformCoreDataKeys.SELECTED_ITEMS.name) arrayOf<Any>(ThinClientProjectViewNode(project, model, RdProjectViewItem(id, null, "node"))) else null
    }
    ThinClientCopyPasteProvider.performCut(selection(first, 3))
    // Paste is judged by the pane of the selected node: a node of the second pane is refused,
    // while one of the first pane, here id 1, is accepted.
    assertFalse(ThinClientCopyPasteProvider.isPasteEnabled(selection(second, 1)))
    assertTrue(ThinClientCopyPasteProvider.isPasteEnabled(selection(first, 1)))
    // The cut marker is shared state, so it is cleared for later tests.
    ThinClientCopyPasteProvider.cutMarker.clear()
  }
}
