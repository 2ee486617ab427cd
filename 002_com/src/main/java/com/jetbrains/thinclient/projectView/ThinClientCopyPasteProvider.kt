package com.jetbrains.thinclient.projectView

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.DeleteProvider
import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.jetbrains.codeWithMe.model.RdProjectViewDndDrop
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.util.concurrent.ConcurrentHashMap

/**
 * Cut and paste in the pane: cut marks the selected nodes, paste moves them onto the selected node on the host (as a
 * drop does), copy drops the marks. Nothing here shows how the host copies or deletes nodes: that is not offered.
 */
internal object ThinClientCopyPasteProvider : CopyProvider, CutProvider, PasteProvider, DeleteProvider {
  /** The ids of the nodes cut and not yet pasted. */
  val cutMarker: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  /** The model of the pane the marked nodes were cut in. */
  private var cutModel: Any? = null

  /**
   * Only nodes of this pane count, and other selected items are dropped, so an empty selection
   * disables copy, cut and paste.
   */
  private fun selected(dataContext: DataContext): List<ThinClientProjectViewNode> =
    dataContext.getData(PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().filterIsInstance<ThinClientProjectViewNode>()

  override fun isCopyEnabled(dataContext: DataContext): Boolean = selected(dataContext).isNotEmpty()

  override fun performCopy(dataContext: DataContext) {
    // Nothing is sent to the host. Copy only ends a pending cut, so paste stays disabled until the
    // next cut.
    cutMarker.clear()
  }

  override fun isCutEnabled(dataContext: DataContext): Boolean = selected(dataContext).any { it.id != null }

  override fun performCut(dataContext: DataContext) {
    cutMarker.clear()
    // The pane is taken from the first node that has an id. Paste compares against it by identity,
    // so a paste into another pane is refused.
    cutModel = selected(dataContext).firstOrNull { it.id != null }?.model
    cutMarker += selected(dataContext).mapNotNull { it.id }
  }

  /**
   * Paste needs exactly one selected node with an id, and that node must be in the same model
   * instance as the cut.
   */
  override fun isPasteEnabled(dataContext: DataContext): Boolean = cutMarker.isNotEmpty() && selected(dataContext).singleOrNull()?.id != null &&
    selected(dataContext).singleOrNull()?.model === cutModel

  override fun performPaste(dataContext: DataContext) {
    val target = selected(dataContext).singleOrNull() ?: return
    if (target.model !== cutModel) return
    // The marked ids go to the host as a drop onto the target. With the root as target, this
    // returns before anything is sent, and the marks stay.
    target.model.dnd.start(Lifetime.Eternal, RdProjectViewDndDrop(cutMarker.toList(), target.id ?: return))
    // The marks are cleared only after the drop has started, so one cut moves the nodes once.
    cutMarker.clear()
  }

  override fun canDeleteElement(dataContext: DataContext): Boolean = false

  override fun deleteElement(dataContext: DataContext) {}
}
