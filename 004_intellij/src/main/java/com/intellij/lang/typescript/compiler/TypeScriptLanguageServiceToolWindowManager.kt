/*
 * Manages the TypeScript tool window. It gives the project errors tab its title, and its empty
 * text says when the service is turned off. It can also add two extra tabs on demand: a service
 * structure view and a test panel that sends a sleep command to running compiler services. Each
 * extra panel is built once, kept in a volatile field, and then found by display name in showPanel
 * so it can be selected, refreshed and shown. resetToolWindow disposes both cached panels and
 * clears the fields, so the next request registers new tabs.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptTestSleepCommand
import com.intellij.lang.typescript.compiler.ui.TypeScriptServiceStructureBuilder
import com.intellij.lang.typescript.compiler.ui.TypeScriptToolWindowPanel
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.content.Content
import com.intellij.ui.content.impl.ContentImpl
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.text
import com.intellij.util.concurrency.ThreadingAssertions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.Nls
import javax.swing.JPanel
import kotlin.jvm.Volatile

class TypeScriptLanguageServiceToolWindowManager(project: Project) : JSLanguageServiceToolWindowManager(project, "TypeScript", "reference.tool.windows.typescript") {
  private val mySettings = TypeScriptCompilerSettings.getSettings(myProject)

  @Volatile
  private var myStructurePanel: TypeScriptToolWindowPanel? = null

  @Volatile
  private var myTestSlowServerPanel: TypeScriptToolWindowPanel? = null

  override fun getProjectErrorsTitle(): @Nls String {
    return JavaScriptBundle.message("tab.title.compile.errors")
  }

  override fun updateCurrentErrorsEmptyText(panel: NewErrorTreeViewPanel) {
    ThreadingAssertions.assertEventDispatchThread()
    val text = panel.emptyText
    // When the service is off, the empty error list says that tracking is disabled instead of
    // showing the inherited default text.
    if (!mySettings.useService) {
      text.clear()
      text.setText(JavaScriptBundle.message("javascript.language.service.tracking.disabled"))
    }
    else super.updateCurrentErrorsEmptyText(panel)
  }

  override fun initDefaultPanels(toolWindow: ToolWindow?) {
    super.initDefaultPanels(toolWindow)

    // The structure tab is created early only when debug logging is on; otherwise it first appears
    // when showStructure is called.
    if (JSLanguageServiceQueue.Holder.LOGGER.isDebugEnabled) {
      getOrCreateStructurePanel(toolWindow)
    }
  }

  private fun showPanel(getOrCreatePanel: (ToolWindow) -> TypeScriptToolWindowPanel?) {
    // Nothing happens if the tool window doesn't exist yet or the panel can't be created.
    val window = myToolWindow ?: return
    val panel = getOrCreatePanel(window) ?: return
    val manager = window.contentManager
    val contents = manager.contents
    for (content in contents) {
      // Tabs are matched by display name, so a panel's name must equal the display name of its
      // content. If no tab matches, nothing is selected, refreshed or activated.
      if (panel.name == content.displayName) {
        manager.setSelectedContent(content)
        panel.refresh()
        window.activate(null, true)
        break
      }
    }
  }

  fun showStructure() {
    showPanel(::getOrCreateStructurePanel)
  }

  private fun getOrCreateStructurePanel(toolWindow: ToolWindow?): TypeScriptToolWindowPanel? {
    // Returns the cached panel if there is one; with no cached panel and a null tool window, the
    // result is null.
    if (myStructurePanel != null) {
      return myStructurePanel
    }

    if (toolWindow != null) {
      val panel: TypeScriptToolWindowPanel = TypeScriptServiceStructureBuilder.registerStructureContent(myProject, toolWindow, myHelpId)
      myStructurePanel = panel
      return panel
    }

    return null
  }

  fun showTestSlowServerPanel() {
    showPanel(::getOrCreateTestSlowServerPanel)
  }

  private fun getOrCreateTestSlowServerPanel(toolWindow: ToolWindow?): TypeScriptToolWindowPanel? {
    if (myTestSlowServerPanel != null) {
      return myTestSlowServerPanel
    }

    if (toolWindow != null) {
      val panel: TypeScriptToolWindowPanel = registerTestSlowServerContent(toolWindow)
      myTestSlowServerPanel = panel
      return panel
    }

    return null
  }

  private fun registerTestSlowServerContent(toolWindow: ToolWindow): TypeScriptToolWindowPanel {
    val contentPanel = createTestSlowServerPanel()

    // This panel has empty refresh and dispose methods. Its name is also used as the tab's display
    // name, which is what lets showPanel find it.
    val result = object : TypeScriptToolWindowPanel {
      override fun refresh() {}

      override val name: String get() = "Test Slow Server"

      override fun dispose() {}
    }

    val scrollPane = ScrollPaneFactory.createScrollPane(contentPanel)
    val content: Content = ContentImpl(scrollPane, result.name, false)
    toolWindow.contentManager.addContent(content)
    // Users cannot close this tab; it is removed only through resetToolWindow.
    content.isCloseable = false

    return result
  }

  // Sends a sleep command with the entered delay to every running compiler service
  private fun createTestSlowServerPanel(): JPanel {
    return panel {
      row {
        val delayField = intTextField(IntRange(0, Int.MAX_VALUE), 100).label("Server delay (ms):").text("1000").columns(5)
        button("Start") {
          // Text that isn't a number falls back to 1000 ms. For example, an empty field sends
          // 1000.
          val delay = delayField.component.text.toIntOrNull() ?: 1000
          // Commands are sent on Dispatchers.Default inside the provider's coroutine scope, not in
          // the button handler itself.
          myProject.service<TypeScriptToolWindowProvider>().cs.launch(Dispatchers.Default) {
            for (service in TypeScriptServiceHolder.getCompilerServicesForProject(myProject)) {
              // Services that haven't been created yet are skipped rather than started.
              if (service.isServiceCreated()) {
                val command = TypeScriptTestSleepCommand(delay, false)
                service.sendCommand(command)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Each panel is disposed before its field is cleared, so the getOrCreate methods build fresh
   * tabs later. The base reset runs last.
   */
  @Synchronized
  override fun resetToolWindow() {
    if (myStructurePanel != null) {
      Disposer.dispose(myStructurePanel!!)
      myStructurePanel = null
    }

    if (myTestSlowServerPanel != null) {
      Disposer.dispose(myTestSlowServerPanel!!)
      myTestSlowServerPanel = null
    }

    super.resetToolWindow()
  }
}
