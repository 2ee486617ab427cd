/*
 * Builds a non-closeable tool-window tab that shows the TypeScript service structure as a tree,
 * and returns the panel that owns it. A StructureTreeModel over an initially empty structure is
 * wrapped in an AsyncTreeModel and placed in a scroll pane, with a tool panel holding one refresh
 * action on its west side. That action runs a refresh that launches two coroutines on
 * Dispatchers.Default in the provider's scope. The first shows loading, and the second gets the
 * first's job along with the project, structure, tree and model.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.ui.JSLanguageServiceActionPanelBuilder
import com.intellij.lang.typescript.compiler.TypeScriptToolWindowProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.content.Content
import com.intellij.ui.content.impl.ContentImpl
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

object TypeScriptServiceStructureBuilder {

  val STRUCTURE_NAME: Supplier<String> = JavaScriptBundle.messagePointer("typescript.compiler.structure.tab.title");

  @JvmStatic
  fun registerStructureContent(
    project: Project,
    toolWindow: ToolWindow,
    helpId: String,
  ): TypeScriptToolWindowPanel {
    val tree = Tree()
    // Registered under the returned panel below, so disposing the panel also disposes the
    // structure model.
    val modelDisposable = Disposer.newDisposable()
    // Starts from an empty map, so the tree has no nodes until a refresh fills the structure.
    val structure = TypeScriptServiceStructure(emptyMap())
    val treeModel: StructureTreeModel<TypeScriptServiceStructure> = StructureTreeModel(structure, modelDisposable)
    // Every call launches both coroutines again, so repeated refresh clicks start new pairs of
    // jobs.
    val refreshFromEdt = Runnable {
      val cs = project.service<TypeScriptToolWindowProvider>().cs
      // The loading job is kept so that the second coroutine receives it as an argument.
      val showLoading: Job = cs.launch(
        Dispatchers.Default,
        block = TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtShowLoadingClosure1x1(structure, tree, treeModel)
      )
      cs.launch(
        Dispatchers.Default,
        block = TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1(project, showLoading, structure, tree, treeModel)
      )
    }
    // The panel holds the refresh runnable, and it also serves as the parent disposable for the
    // model and the async tree model.
    val toolWindowPanel = TypeScriptServiceStructureBuilderRegisterStructureContentResultClosure(refreshFromEdt)
    Disposer.register(toolWindowPanel, modelDisposable)
    tree.model = AsyncTreeModel(treeModel, toolWindowPanel)

    val buildActions = object : AnAction(AllIcons.Actions.ForceRefresh) {
      override fun actionPerformed(e: AnActionEvent) {
        refreshFromEdt.run()
      }
    }

    val createToolPanel = JSLanguageServiceActionPanelBuilder.createToolPanel(
      helpId,
      null,
      null,
      arrayOf<AnAction>(buildActions),
      null
    )
    val component: JComponent = JPanel(BorderLayout()).also {
      it.add(ScrollPaneFactory.createScrollPane(tree))
      it.add(BorderLayout.WEST, createToolPanel)
    }
    tree.isRootVisible = false
    tree.showsRootHandles = true
    tree.updateUI()

    TreeUtil.installActions(tree)
    TreeUIHelper.getInstance().installTreeSpeedSearch(tree)

    // Triggers a first rebuild of the model right away, before any refresh has been run.
    treeModel.invalidateAsync()

    val content: Content = ContentImpl(component, STRUCTURE_NAME.get(), false)
    toolWindow.contentManager.addContent(content)
    // Set after adding the content, so the user cannot close the structure tab.
    content.isCloseable = false

    return toolWindowPanel
  }

}
