package com.jetbrains.thinclient.projectView

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdProjectViewAsyncPane
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode

/** Binds a project view pane of the client to the host's pane [model]. */
class ThinClientProjectViewPaneBinding(val project: Project, val model: RdProjectViewAsyncPane) {
  /** Asks the host to open the nodes with these ids. */
  fun navigate(ids: List<Int>, requestFocus: Boolean, isSplit: Boolean = false) {
    // Fired without waiting for an answer. The ids are passed in the order given.
    model.navigate.fire(RdProjectViewNavigation(ids, requestFocus, isSplit))
  }
}

/** The ids of the selected nodes of the pane. */
internal val AnActionEvent.navigatableIDs: List<Int>
  get() = getData(PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().mapNotNull { (it as? ThinClientProjectViewNode)?.id }
