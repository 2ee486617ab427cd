/*
 * Checks that BackendToolWindow, built for a guest from a BeToolWindow model and a
 * ToolWindowFactory, makes its content lazily and only once. It also checks that the window takes
 * its anchor, title and visibility from the model and keeps only the last tab actions set. The
 * lifetime passed to the window ends in the finally block.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowFactory
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.ide.model.uiautomation.BeToolWindowTitle
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.testing.guestProjectSession
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class BackendToolWindowTest {
  /**
   * Each action carries a name, so the group's children can be told apart.
   */
  private class Action(val name: String) : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {}
  }

  @Test
  fun theClientsWindowMakesItsContentOnceAndShowsAsItsModelSays(@TempDir dir: File) {
    val made = ArrayList<String>()
    val factory = object : ToolWindowFactory {
      override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        made.add(toolWindow.id)
      }
    }
    val model = BeToolWindow(BeToolWindowTitle("Problems"), BeToolWindowPosition.Bottom, canCloseContents = true, sideTool = false)
    val lifetime = LifetimeDefinition()
    val window = BackendToolWindow("Problems", guestProjectSession("tool-window-guest", dir), model, factory, lifetime)
    try {
      // Until contentManager is first read, no content has been made.
      assertEquals(null, window.contentManagerIfCreated)
      // Reading contentManager twice calls the factory once, so made holds a single id.
      window.contentManager
      window.contentManager
      assertEquals(listOf("Problems"), made)
      // The Bottom position becomes the BOTTOM anchor, the title text becomes the stripe title,
      // and the window starts hidden.
      assertEquals(listOf(ToolWindowAnchor.BOTTOM, "Problems", false), listOf(window.anchor, window.stripeTitle, window.isVisible))
      // Setting the model's state alone makes the window visible.
      model.state.set(BeToolWindowState.Shown)
      assertEquals(true, window.isVisible)
      // The second setTabActions replaces the first instead of adding to it, so the west group
      // holds only c.
      window.setTabActions(Action("a"), Action("b"))
      window.setTabActions(Action("c"))
      assertEquals(listOf("c"), window.westActionGroup.getChildren(null as AnActionEvent?).map { (it as Action).name })
    }
    finally {
      lifetime.terminate()
    }
  }
}
